/*
 * Binds the chat_reply_list_above_item layout. inflate builds the tree, and bind looks up
 * tv_reply_name and v_highlight under its LinearLayout root and keeps both with the root.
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

public final class ChatReplyListAboveItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvReplyName;

  @NonNull
  public final View vHighlight;

  private ChatReplyListAboveItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvReplyName, @NonNull View vHighlight) {
    this.rootView = rootView;
    this.tvReplyName = tvReplyName;
    this.vHighlight = vHighlight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatReplyListAboveItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatReplyListAboveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the item's root rather than parent. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.chat_reply_list_above_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatReplyListAboveItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // If tv_reply_name is missing, control leaves the block before v_highlight is searched, so the
    // message names tv_reply_name even when both are absent.
    missingId: {
      id = R.id.tv_reply_name;
      TextView tvReplyName = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyName == null) {
        break missingId;
      }

      id = R.id.v_highlight;
      View vHighlight = ViewBindings.findChildViewById(rootView, id);
      if (vHighlight == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after both lookups, so a missing id is reported before
      // a wrong root type.
      return new ChatReplyListAboveItemBinding((LinearLayout) rootView, tvReplyName, vHighlight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
