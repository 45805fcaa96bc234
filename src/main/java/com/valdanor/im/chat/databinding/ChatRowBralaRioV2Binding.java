/*
 * Holds typed references to the chat_row_ktt_card_v2 row: its LinearLayout root and the two text
 * views inside it. inflate builds the tree from the layout and then calls bind; bind can also be
 * given an existing tree. The root is exposed twice, as getRoot() and as llBralaRioV2, and bind
 * requires both child ids before it builds an instance.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatRowBralaRioV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBralaRioV2;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvKttLogo;

  private ChatRowBralaRioV2Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBralaRioV2, @NonNull TextView tvCardTitle,
      @NonNull TextView tvKttLogo) {
    this.rootView = rootView;
    this.llBralaRioV2 = llBralaRioV2;
    this.tvCardTitle = tvCardTitle;
    this.tvKttLogo = tvKttLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object as llBralaRioV2, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ChatRowBralaRioV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowBralaRioV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the row itself rather than parent,
    // which bind needs as its root.
    View root = inflater.inflate(R.layout.chat_row_ktt_card_v2, parent, false);
    // addView runs only when attachToParent is true, and then parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowBralaRioV2Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // llBralaRioV2 is the root itself, not a child; this cast throws ClassCastException if the
      // layout's root changes type.
      LinearLayout llBralaRioV2 = (LinearLayout) rootView;

      // tv_card_title is checked first, so a layout that lacks both children is reported as
      // missing tv_card_title.
      id = R.id.tv_card_title;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tv_ktt_logo;
      TextView tvKttLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvKttLogo == null) {
        break missingId;
      }

      // The constructor receives rootView and llBralaRioV2, which are the same object, cast once
      // each.
      return new ChatRowBralaRioV2Binding((LinearLayout) rootView, llBralaRioV2, tvCardTitle,
          tvKttLogo);
    }
    // Reached only through a break, with id holding the child that was not found. The name has the
    // form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
