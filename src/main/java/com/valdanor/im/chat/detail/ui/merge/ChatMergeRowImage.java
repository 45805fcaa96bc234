/*
 * Row for an image or a video message. onSetUpView chooses the mode. A video shows the video
 * bubble at a fixed default size with its duration. An image shows the picture view, resized by
 * ChatRowImageHelper. updateSendStatus then chooses the source and loads it with Glide, into the
 * video cover or the image view. The width and height stored here are used as the load size.
 */
package com.valdanor.im.chat.detail.ui.merge;

import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.helper.ChatRowImageHelper;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chatapi.model.message.ChatImageMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.common.utils.ScreenUtils;
import com.valdanor.im.uikit.utils.GlideUtils;

import java.io.File;

public class ChatMergeRowImage extends ChatMergeRow {
  /**
   * In dp; converted to pixels on every bind.
   */
  int DEFAULT_IMAGE_SIZE = 150;
  int MAX_IMAGE_SIZE = 1280;
  /**
   * 6 * 1024 * 1024 = 6,291,456 bytes; larger files use the big-image loader.
   */
  long MAX_IMAGE_FILE_SIZE = 6 * 1024 * 1024;

  private int mDefaultImageSize = 0;
  private LinearLayout.LayoutParams mLayoutParams;
  View mVideoBubbleView;
  ImageView mIvImage;
  ImageView mIvVideoCover;
  TextView mVideoDurationTv;
  private String mImageUrl = "";
  private int mImageWidth = 0;
  private int mImageHeight = 0;

  ChatImageMessage mImageMessage;

  public ChatMergeRowImage(@NonNull View itemView) {
    super(itemView);
  }

  public static int getLayoutId() {
    return R.layout.chat_merge_item_image;
  }

  public ImageView getImageView() {
    return mIvImage;
  }

  /**
   * Takes height first and passes (width, height) to the helper, so callers must keep this order.
   * The cast assumes the image view's parent is a LinearLayout. The result is also kept in the
   * fields that later set Glide's target size.
   */
  private void adjustImageLayout(int height, int width) {
    Pair<Integer, Integer> size = ChatRowImageHelper.adjustImageSize(width, height);
    // adjust image size
    mLayoutParams = (LinearLayout.LayoutParams) mIvImage.getLayoutParams();
    mLayoutParams.width = mImageWidth = size.first;
    mLayoutParams.height = mImageHeight = size.second;
    mIvImage.setLayoutParams(mLayoutParams);
    ChatLog.d(TAG, String.format("width:%d, height:%d", mImageWidth, mImageHeight));
  }

  /**
   * False for a null file or a file that is missing on disk.
   */
  private boolean isLocalImageExist() {
    File file = mImageMessage.getFile();
    if (file == null || !file.exists()) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  public void onFindViewById() {
    mIvImage = findViewById(R.id.iv_image);
    mVideoBubbleView = findViewById(R.id.ll_bubble_video);
    mIvVideoCover = findViewById(R.id.iv_video_cover);
    mVideoDurationTv = findViewById(R.id.tv_video_duration);
  }


  @Override
  public void onSetUpView() {
    mImageMessage = (ChatImageMessage) mMessage;
    mDefaultImageSize = ScreenUtils.dip2px(DEFAULT_IMAGE_SIZE);
    if (mImageMessage.isVideo()) {
      mIvImage.setVisibility(View.GONE);
      mVideoBubbleView.setVisibility(View.VISIBLE);
      mImageUrl = mImageMessage.getThumbnail();
      mImageWidth = mImageHeight = mDefaultImageSize;
      // 显示时长
      int duration = mImageMessage.getImageBody().getDuration();
      // For example, 125 seconds gives 2 minutes and 5 seconds for the format string.
      int min = duration / 60;
      int second = duration % 60;
      String durationStr = ResourceUtils.getString(R.string.user_minute_and_second, min, second);
      mVideoDurationTv.setText(durationStr);
    } else {
      mImageUrl = mImageMessage.getUrl();
      // 显示普通图片
      mIvImage.setVisibility(View.VISIBLE);
      mVideoBubbleView.setVisibility(View.GONE);
      // image size adjust
      adjustImageLayout(mImageMessage.getHeight(), mImageMessage.getWidth());
    }
    // unified
    updateSendStatus(mMessage);
  }

  /**
   * Replaces any URL chosen in onSetUpView. An existing local file wins; otherwise the thumbnail
   * is used, for plain images as well as videos.
   */
  public void updateSendStatus(ChatMessage message) {
    // 优先展示本地已有的文件
    if (isLocalImageExist()) {
      mImageUrl = mImageMessage.getFile().getAbsolutePath();
    } else {
      mImageUrl = mImageMessage.getThumbnail();
    }
    // 视频显示到视频封面
    ImageView iv = mImageMessage.isVideo() ? mIvVideoCover : mIvImage;
    // load image
    if (!GlideUtils.isSafe(mActivity)) {
      return;
    }
    // Above 6 MB, for example 7,000,000 bytes, the big loader gets the stored size. A video loads
    // with defaults and no size. Other images load with a placeholder and the stored size.
    if (mImageMessage.getFileSize() > MAX_IMAGE_FILE_SIZE) {
      GlideUtils.loadBigImage(mActivity, mImageUrl, iv, R.drawable.chat_default_image
          , mImageWidth, mImageHeight);
    } else {
      // 视频
      if (mImageMessage.isVideo()) {
        GlideUtils.loadDefault(mActivity, mImageUrl, iv);
      } else {
        GlideUtils.load(mActivity, mImageUrl, iv, R.drawable.chat_default_image
            , mImageWidth, mImageHeight);
      }
    }
  }
}
