/*
 * Binds the chat_reply_list_below_item layout, whose LinearLayout root holds two TextViews,
 * tv_reply_content and tv_reply_send. inflate creates the tree and hands the root to bind, which
 * finds both and stores them.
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

public final class ChatReplyListBelowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvReplyContent;

  @NonNull
  public final TextView tvReplySend;

  private ChatReplyListBelowItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvReplyContent, @NonNull TextView tvReplySend) {
    this.rootView = rootView;
    this.tvReplyContent = tvReplyContent;
    this.tvReplySend = tvReplySend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatReplyListBelowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root's layout params are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatReplyListBelowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the parent shape the layout params, yet
    // the return value stays the new root.
    View root = inflater.inflate(R.layout.chat_reply_list_below_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatReplyListBelowItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups stop at the first miss. For example, tv_reply_content present and tv_reply_send
    // absent leaves id as R.id.tv_reply_send, and the message ends with its resource name.
    missingId: {
      id = R.id.tv_reply_content;
      TextView tvReplyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyContent == null) {
        break missingId;
      }

      id = R.id.tv_reply_send;
      TextView tvReplySend = ViewBindings.findChildViewById(rootView, id);
      if (tvReplySend == null) {
        break missingId;
      }

      return new ChatReplyListBelowItemBinding((LinearLayout) rootView, tvReplyContent,
          tvReplySend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
