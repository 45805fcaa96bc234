/*
 * Holds typed references to the twelve required child views of the chat_merge_item_image layout,
 * whose root is a RelativeLayout. These include iv_image and the five views ll_bubble_video,
 * rl_video_cover, iv_video_cover, iv_video_player and tv_video_duration. Both inflate overloads
 * build the tree from that layout resource and pass its root to bind, which callers can also use
 * on a view inflated elsewhere. bind constructs the object only when all twelve ids resolve, so
 * every public field is non-null.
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

public final class ChatMergeItemImageBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final View divider;

  @NonNull
  public final AvatarImageView ivAvatar;

  /**
   * Typed as AvatarImageView, like ivAvatar, so the view under iv_image must be that class or a
   * subclass, or the cast in bind fails.
   */
  @NonNull
  public final AvatarImageView ivImage;

  @NonNull
  public final ImageView ivVideoCover;

  @NonNull
  public final ImageView ivVideoPlayer;

  @NonNull
  public final LinearLayout llBubbleVideo;

  @NonNull
  public final RelativeLayout rlVideoCover;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSendTime;

  @NonNull
  public final TextView tvVideoDuration;

  /**
   * Private, so instances come only from bind, after every lookup has passed its null check.
   */
  private ChatMergeItemImageBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bubble, @NonNull View divider, @NonNull AvatarImageView ivAvatar,
      @NonNull AvatarImageView ivImage, @NonNull ImageView ivVideoCover,
      @NonNull ImageView ivVideoPlayer, @NonNull LinearLayout llBubbleVideo,
      @NonNull RelativeLayout rlVideoCover, @NonNull TextView tvContent, @NonNull TextView tvName,
      @NonNull TextView tvSendTime, @NonNull TextView tvVideoDuration) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.divider = divider;
    this.ivAvatar = ivAvatar;
    this.ivImage = ivImage;
    this.ivVideoCover = ivVideoCover;
    this.ivVideoPlayer = ivVideoPlayer;
    this.llBubbleVideo = llBubbleVideo;
    this.rlVideoCover = rlVideoCover;
    this.tvContent = tvContent;
    this.tvName = tvName;
    this.tvSendTime = tvSendTime;
    this.tvVideoDuration = tvVideoDuration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMergeItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater with attach set to false so the root's LayoutParams match
   * the parent's type. Attaching is then done separately by addView, so a true attachToParent
   * requires a non-null parent.
   */
  @NonNull
  public static ChatMergeItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_merge_item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every id, including all five video ids, must be present under rootView even when a row shows
   * only an image. rootView itself must be a RelativeLayout for the final cast.
   */
  @NonNull
  public static ChatMergeItemImageBinding bind(@NonNull View rootView) {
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

      id = R.id.iv_image;
      AvatarImageView ivImage = (AvatarImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_video_cover;
      ImageView ivVideoCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCover == null) {
        break missingId;
      }

      id = R.id.iv_video_player;
      ImageView ivVideoPlayer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlayer == null) {
        break missingId;
      }

      id = R.id.ll_bubble_video;
      LinearLayout llBubbleVideo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llBubbleVideo == null) {
        break missingId;
      }

      id = R.id.rl_video_cover;
      RelativeLayout rlVideoCover = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlVideoCover == null) {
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

      id = R.id.tv_video_duration;
      TextView tvVideoDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      return new ChatMergeItemImageBinding((RelativeLayout) rootView, bubble, divider, ivAvatar,
          ivImage, ivVideoCover, ivVideoPlayer, llBubbleVideo, rlVideoCover, tvContent, tvName,
          tvSendTime, tvVideoDuration);
    }
    // Reached only by a break, so id is the first lookup in the order above that returned null. If
    // everything up to rl_video_cover is found but tv_content is absent, the message names
    // R.id.tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
