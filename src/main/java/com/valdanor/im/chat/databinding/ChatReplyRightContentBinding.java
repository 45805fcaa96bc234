/*
 * Binds the right-side reply content layout: a LinearLayout root holding eleven child views of
 * image, text, linear and frame layout types. bind first takes the root itself as
 * chatRowReplyView, then looks up the eleven child ids in order, leaving the labeled block at the
 * first that is absent. Only when all eleven are present does it construct the binding, so every
 * public field is non-null. inflate builds chat_reply_right_content and routes it through bind.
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

public final class ChatReplyRightContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView under a second field name; it is not a separate child.
   */
  @NonNull
  public final LinearLayout chatRowReplyView;

  @NonNull
  public final ImageView ivFileIcon;

  /**
   * bind's typed lookups require the layout to use the uikit AvatarImageView and FixTextView
   * classes under iv_image and tv_reply_content.
   */
  @NonNull
  public final AvatarImageView ivImage;

  @NonNull
  public final ImageView ivVideoPlayer;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llFileInfo;

  /**
   * Typed FrameLayout, so bind needs a FrameLayout or subclass under ll_media_info.
   */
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

  private ChatReplyRightContentBinding(@NonNull LinearLayout rootView,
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
  public static ChatReplyRightContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatReplyRightContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent contributes layout params only; the manual addView below needs it non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.chat_reply_right_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatReplyRightContentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException ahead of any missing-id error.
      LinearLayout chatRowReplyView = (LinearLayout) rootView;

      id = R.id.iv_file_icon;
      ImageView ivFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = R.id.iv_image;
      // Each typed lookup casts its result, so a view of the wrong class under a found id throws
      // ClassCastException rather than reaching the missing-id path.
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

      // v_vertical_line is the last check; if it alone is absent, all ten earlier lookups succeed
      // and the error names v_vertical_line.
      id = R.id.v_vertical_line;
      View vVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (vVerticalLine == null) {
        break missingId;
      }

      // rootView and chatRowReplyView are passed as the same view.
      return new ChatReplyRightContentBinding((LinearLayout) rootView, chatRowReplyView, ivFileIcon,
          ivImage, ivVideoPlayer, llContent, llFileInfo, llMediaInfo, tvFileName, tvReplyContent,
          tvReplyName, tvVideoDuration, vVerticalLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
