/*
 * Holds typed references to the six required child views of the chat_merge_item_text layout, whose
 * root is a RelativeLayout. Both inflate overloads build the tree from that layout and hand its
 * root to bind, which can also wrap a view inflated elsewhere. The object exists only after all
 * six ids resolve, so callers can use each public field without a null check.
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
import androidx.appcompat.widget.AppCompatTextView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatMergeItemTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final View divider;

  @NonNull
  public final AvatarImageView ivAvatar;

  /**
   * Declared as AppCompatTextView, so the view under tv_content must be that class or a subclass,
   * or the cast in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSendTime;

  private ChatMergeItemTextBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bubble,
      @NonNull View divider, @NonNull AvatarImageView ivAvatar,
      @NonNull AppCompatTextView tvContent, @NonNull TextView tvName,
      @NonNull TextView tvSendTime) {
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
  public static ChatMergeItemTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the parent while attach is false lets the inflater size the root's LayoutParams for
   * that parent. The explicit addView then attaches it, so attachToParent set to true needs a
   * non-null parent.
   */
  @NonNull
  public static ChatMergeItemTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_merge_item_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout for the final cast. Each child is looked up by id beneath it
   * in the order shown.
   */
  @NonNull
  public static ChatMergeItemTextBinding bind(@NonNull View rootView) {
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
      AppCompatTextView tvContent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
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

      return new ChatMergeItemTextBinding((RelativeLayout) rootView, bubble, divider, ivAvatar,
          tvContent, tvName, tvSendTime);
    }
    // Only a break reaches here, so id is the first lookup that came back null. With bubble,
    // divider, iv_avatar and tv_content found but tv_name absent, the message names R.id.tv_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
