/*
 * Binds the chat_row_prompt row: two TextViews, an AppCompatTextView and the LinearLayout root.
 * inflate creates the row and passes it to bind, which checks three ids in a fixed order and
 * builds the binding only when all three are found. The first missing id is named in the thrown
 * exception.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.valdanor.im.chat.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatRowPromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView revokeEdit;

  @NonNull
  public final TextView timestamp;

  /**
   * Typed narrower than the other two text fields, so the view under tv_content must be an
   * AppCompatTextView.
   */
  @NonNull
  public final AppCompatTextView tvContent;

  private ChatRowPromptBinding(@NonNull LinearLayout rootView, @NonNull TextView revokeEdit,
      @NonNull TextView timestamp, @NonNull AppCompatTextView tvContent) {
    this.rootView = rootView;
    this.revokeEdit = revokeEdit;
    this.timestamp = timestamp;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatRowPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatRowPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed to false so that the inflated row, not parent, is what bind
    // receives.
    View root = inflater.inflate(R.layout.chat_row_prompt, parent, false);
    // With attachToParent true, a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatRowPromptBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Order is revoke_edit, timestamp, tv_content; if all three are missing, only revoke_edit is
      // reported.
      id = R.id.revoke_edit;
      TextView revokeEdit = ViewBindings.findChildViewById(rootView, id);
      if (revokeEdit == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = ViewBindings.findChildViewById(rootView, id);
      if (timestamp == null) {
        break missingId;
      }

      id = R.id.tv_content;
      // The assignment casts to AppCompatTextView, so a plain TextView here throws
      // ClassCastException before the null check.
      AppCompatTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ChatRowPromptBinding((LinearLayout) rootView, revokeEdit, timestamp, tvContent);
    }
    // For example, "Missing required view with ID: package:id/timestamp" when timestamp is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
