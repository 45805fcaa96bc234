/*
 * Wraps the chat_row_ktt_card_v1 row and keeps direct references to its root and two text views,
 * so callers need no further id lookups. Callers get an instance from inflate, which builds the
 * view tree and passes it to bind, or from bind alone when they already have a tree. bind either
 * returns a binding in which every view is present or throws naming the first required id it could
 * not find.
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

public final class ChatRowBralaRioV1Binding implements ViewBinding {
  /**
   * All fields are final and set only by the private constructor, which only bind calls, so each
   * field of a returned binding is non-null.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBralaRioV1;

  @NonNull
  public final TextView tvCardName;

  @NonNull
  public final TextView tvCardTag;

  private ChatRowBralaRioV1Binding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBralaRioV1, @NonNull TextView tvCardName,
      @NonNull TextView tvCardTag) {
    this.rootView = rootView;
    this.llBralaRioV1 = llBralaRioV1;
    this.tvCardName = tvCardName;
    this.tvCardTag = tvCardTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowBralaRioV1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowBralaRioV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false so that LayoutInflater returns the new row's root rather
    // than parent; parent still supplies layout parameters, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.chat_row_ktt_card_v1, parent, false);
    // parent must be non-null when attachToParent is true. The one-argument inflate passes null
    // and false, so it never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowBralaRioV1Binding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The root doubles as llBralaRioV1, so both fields hold the same view; a root that is not a
      // LinearLayout fails this cast.
      LinearLayout llBralaRioV1 = (LinearLayout) rootView;

      // Ids are checked in this order, so if both text views are missing the message names
      // tv_card_name, not tv_card_tag.
      id = R.id.tv_card_name;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.tv_card_tag;
      TextView tvCardTag = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTag == null) {
        break missingId;
      }

      return new ChatRowBralaRioV1Binding((LinearLayout) rootView, llBralaRioV1, tvCardName,
          tvCardTag);
    }
    // getResourceName returns the full name, for example package:id/tv_card_tag, giving "Missing
    // required view with ID: package:id/tv_card_tag".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
