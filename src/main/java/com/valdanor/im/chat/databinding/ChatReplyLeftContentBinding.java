/*
 * Binds the chat_reply_left_content layout. inflate builds the tree, and bind collects eleven
 * views found by id under the root, plus the root itself, into one instance. The root doubles as
 * chatRowReplyView, so both fields hold the same LinearLayout and no id lookup is made for it.
 * Each lookup's result takes the type of its local variable, which covers AvatarImageView,
 * FixTextView and AppCompatTextView.
 */
package com.valdanor.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.FixTextView;
import com.valdanor.im.uikit.widget.image.AvatarImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatReplyLeftContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chatRowReplyView;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final AvatarImageView ivImage;

  @NonNull
  public final ImageView ivVideoPlayer;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llFileInfo;

  @NonNull
  public final FrameLayout llMediaInfo;

  @NonNull
  public final AppCompatTextView tvFileName;

  @NonNull
  public final FixTextView tvReplyContent;

  @NonNull
  public final AppCompatTextView tvReplyName;

  @NonNull
  public final AppCompatTextView tvVideoDuration;

  @NonNull
  public final View vVerticalLine;

  /**
   * Private; bind calls it only after every lookup succeeded, so none of the thirteen fields is
   * null.
   */
  private ChatReplyLeftContentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chatRowReplyView, @NonNull ImageView ivFileIcon,
      @NonNull AvatarImageView ivImage, @NonNull ImageView ivVideoPlayer,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llFileInfo,
      @NonNull FrameLayout llMediaInfo, @NonNull AppCompatTextView tvFileName,
      @NonNull FixTextView tvReplyContent, @NonNull AppCompatTextView tvReplyName,
      @NonNull AppCompatTextView tvVideoDuration, @NonNull View vVerticalLine) {
    this.rootView = rootView;
    this.chatRowReplyView = chatRowReplyView;
    this.ivFileIcon = ivFileIcon;
    this.ivImage = ivImage;
    this.ivVideoPlayer = ivVideoPlayer;
    this.llContent = llContent;
    this.llFileInfo = llFileInfo;
    this.llMediaInfo = llMediaInfo;
    this.tvFileName = tvFileName;
    this.tvReplyContent = tvReplyContent;
    this.tvReplyName = tvReplyName;
    this.tvVideoDuration = tvVideoDuration;
    this.vVerticalLine = vVerticalLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatReplyLeftContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not resolved against a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatReplyLeftContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the root of the layout instead of parent, which
    // bind needs. The optional attach below requires parent to be non-null.
    View root = inflater.inflate(R.layout.chat_reply_left_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatReplyLeftContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Worked case: if iv_file_icon through ll_content are all found but ll_file_info is not, id is
    // R.id.ll_file_info on leaving the block. The six later lookups never run, and the thrown
    // message names ll_file_info.
    missingId: {
      // The cast comes first, inside the block, so a root that is not a LinearLayout throws
      // ClassCastException before any id is searched for.
      LinearLayout chatRowReplyView = (LinearLayout) rootView;

      id = R.id.iv_file_icon;
      // Each lookup's generic result is cast to its variable's type on assignment. A view of the
      // wrong class under a correct id therefore throws ClassCastException instead of reporting a
      // missing id.
      ImageView ivFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AvatarImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_video_player;
      ImageView ivVideoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlayer == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_file_info;
      LinearLayout llFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (llFileInfo == null) {
        break missingId;
      }

      id = R.id.ll_media_info;
      FrameLayout llMediaInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMediaInfo == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      AppCompatTextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_reply_content;
      FixTextView tvReplyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyContent == null) {
        break missingId;
      }

      id = R.id.tv_reply_name;
      AppCompatTextView tvReplyName = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyName == null) {
        break missingId;
      }

      id = R.id.tv_video_duration;
      AppCompatTextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoDuration == null) {
        break missingId;
      }

      id = R.id.v_vertical_line;
      View vVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (vVerticalLine == null) {
        break missingId;
      }

      return new ChatReplyLeftContentBinding(chatRowReplyView, chatRowReplyView, ivFileIcon,
          ivImage, ivVideoPlayer, llContent, llFileInfo, llMediaInfo, tvFileName, tvReplyContent,
          tvReplyName, tvVideoDuration, vVerticalLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
