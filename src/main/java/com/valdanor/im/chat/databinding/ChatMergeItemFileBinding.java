/*
 * Holds typed references to the eight required child views of the chat_merge_item_file layout,
 * whose root is a RelativeLayout. Both inflate overloads build the tree from that layout resource
 * and pass its root to bind. Callers can also call bind directly on a view that is already
 * inflated. bind builds the object only when all eight ids resolve, so every public field is
 * non-null, and getRoot hands back the same root that bind received.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatMergeItemFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final View divider;

  @NonNull
  public final AvatarImageView ivAvatar;

  @NonNull
  public final ImageView ivFile;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSendTime;

  /**
   * Private, so bind is the only caller and every argument has already passed its null check.
   */
  private ChatMergeItemFileBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bubble,
      @NonNull View divider, @NonNull AvatarImageView ivAvatar, @NonNull ImageView ivFile,
      @NonNull TextView tvContent, @NonNull TextView tvFileSize, @NonNull TextView tvName,
      @NonNull TextView tvSendTime) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.divider = divider;
    this.ivAvatar = ivAvatar;
    this.ivFile = ivFile;
    this.tvContent = tvContent;
    this.tvFileSize = tvFileSize;
    this.tvName = tvName;
    this.tvSendTime = tvSendTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMergeItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach set to false, so the root's LayoutParams suit the
   * parent's type without attaching it. Attaching happens afterwards through addView, which needs
   * a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ChatMergeItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_merge_item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a RelativeLayout for the final cast. A child found under an expected
   * id but of another class fails with ClassCastException, not with the missing-view error.
   */
  @NonNull
  public static ChatMergeItemFileBinding bind(@NonNull View rootView) {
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

      id = R.id.iv_file;
      ImageView ivFile = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFile == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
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

      return new ChatMergeItemFileBinding((RelativeLayout) rootView, bubble, divider, ivAvatar,
          ivFile, tvContent, tvFileSize, tvName, tvSendTime);
    }
    // Reached only through a break, so id is the first lookup that came back null. With bubble and
    // divider present but iv_avatar absent, the message ends with the resource name of
    // R.id.iv_avatar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
