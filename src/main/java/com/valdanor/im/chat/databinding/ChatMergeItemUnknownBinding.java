/*
 * Holds typed references to the six required child views of the chat_merge_item_unknown layout,
 * whose root is a RelativeLayout. Both inflate overloads build the tree from that layout and pass
 * its root to bind, which also serves callers holding an already inflated view. An instance is
 * built only when all six ids resolve, so every public field is non-null.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatMergeItemUnknownBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final View divider;

  @NonNull
  public final AvatarImageView ivAvatar;

  /**
   * Typed as plain TextView, so any TextView subclass under tv_content passes the cast in bind.
   */
  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSendTime;

  private ChatMergeItemUnknownBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bubble, @NonNull View divider, @NonNull AvatarImageView ivAvatar,
      @NonNull TextView tvContent, @NonNull TextView tvName, @NonNull TextView tvSendTime) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.divider = divider;
    this.ivAvatar = ivAvatar;
    this.tvContent = tvContent;
    this.tvName = tvName;
    this.tvSendTime = tvSendTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMergeItemUnknownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent reaches the inflater only to shape the root's LayoutParams, since attach is false
   * there. addView does the attaching afterwards, so a true attachToParent requires a non-null
   * parent.
   */
  @NonNull
  public static ChatMergeItemUnknownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_merge_item_unknown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout for the final cast. A child under a listed id but of the
   * wrong class throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static ChatMergeItemUnknownBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bubble;
      LinearLayout bubble = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      AvatarImageView ivAvatar = (AvatarImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_send_time;
      TextView tvSendTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSendTime == null) {
        break missingId;
      }

      return new ChatMergeItemUnknownBinding((RelativeLayout) rootView, bubble, divider, ivAvatar,
          tvContent, tvName, tvSendTime);
    }
    // id is the first lookup that returned null. If only tv_send_time is absent, all five earlier
    // lookups succeed and the message names R.id.tv_send_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
