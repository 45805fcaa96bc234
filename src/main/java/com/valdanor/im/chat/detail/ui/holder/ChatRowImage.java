/*
 * Renders an image or video-thumbnail message row. onSetUpView sizes the image view through
 * ChatRowImageHelper, then updateSendStatus picks the picture source, applies the send state and
 * loads the picture with Glide. The state callbacks share the status icon, the loading overlay and
 * the percentage text, and showProgressBar has an effect only for sent messages. The width and
 * height chosen during layout are reused as the load size, so adjustImageLayout must run before
 * loading.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.detail.ui.helper.ChatRowImageHelper;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chatapi.model.message.ChatImageMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.im.uikit.utils.GlideUtils;

import java.io.File;

public class ChatRowImage extends ChatRow {
    private static final String TAG = "ChatRowImage";
    /**
     * 6 × 1,048,576 = 6,291,456 bytes. Files larger than this go through the big-image loader.
     */
    static final long MAX_IMAGE_FILE_SIZE = 6 * 1048576;

    ChatImageMessage mImageMessage;

    private ImageView mIvImage;
    private ImageView mIvPlayer;
    private TextView mTvPercentage;
    private LinearLayout mLlLoading;
    private RelativeLayout.LayoutParams mLayoutParams;


    private String mImageUrl = "";
    private int mImageWidth = 0;
    private int mImageHeight = 0;

    public ChatRowImage(@NonNull View view) {
        super(view);
    }

    private void adjustImageLayout(int srcWidth, int srcHeight) {
        // With the call from onSetUpView, srcWidth holds the message height and srcHeight holds
        // its width, so the helper receives the message width first and the height second.
        Pair<Integer, Integer> resultSize = ChatRowImageHelper.adjustImageSize(srcHeight, srcWidth);

        mLayoutParams = (RelativeLayout.LayoutParams) mIvImage.getLayoutParams();
        // The result is stored both on the view and in mImageWidth/mImageHeight, which
        // updateSendStatus later passes as the load size.
        mLayoutParams.width = mImageWidth = resultSize.first;
        mLayoutParams.height = mImageHeight = resultSize.second;

        mIvImage.setLayoutParams(mLayoutParams);

        ChatLog.d(TAG, String.format("width:%d, height:%d", mImageWidth, mImageHeight));

        // Only sent rows give the loading overlay the image size, so the overlay matches the image
        // bounds.
        if (mLlLoading != null && mMessage.isSendDirect()) {
            RelativeLayout.LayoutParams loadingParams = (RelativeLayout.LayoutParams) mLlLoading.getLayoutParams();
            loadingParams.width = mImageWidth;
            loadingParams.height = mImageHeight;

            mLlLoading.setLayoutParams(loadingParams);
        }
    }

    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (mTvPercentage != null) {
            mTvPercentage.setVisibility(View.GONE);
        }

        if (mLlLoading != null) {
            mLlLoading.setVisibility(View.GONE);
        }
    }

    /**
     * A null file and a file that does not exist both count as absent.
     */
    private boolean isLocalImageExist() {
        File localFile = mImageMessage.getFile();
        if (localFile == null) {
            return false;
        }
        return localFile.exists();
    }

    @Override
    public void onFindViewById() {
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mIvPlayer = (ImageView) findViewById(R.id.iv_video_player);
        mLlLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mTvPercentage = (TextView) findViewById(R.id.tv_percentage);
    }

    @Override
    public void onMessageError() {
        super.onMessageError();
        if (mStatusView != null) {
            mStatusView.setVisibility(View.VISIBLE);
        }
        hideProgressBar();
    }

    @Override
    public void onMessageInProgress() {
        if (mStatusView != null) {
            mStatusView.setVisibility(View.GONE);
        }
        hideAckedViewOnSending();
        showProgressBar();
    }

    @Override
    public void onMessageSuccess() {
        if (mStatusView != null) {
            mStatusView.setVisibility(View.GONE);
        }
        hideProgressBar();
    }

    @Override
    public void onSetUpView() {
        mImageMessage = (ChatImageMessage) mMessage;
        mImageUrl = mImageMessage.getUrl();
        adjustImageLayout(mImageMessage.getHeight(), mImageMessage.getWidth());
        updateSendStatus(mMessage);
    }

    public void showProgressBar() {
        // Received images never show the overlay, the spinner or the percentage.
        if (!mMessage.isSendDirect()) {
            return;
        }

        if (mLlLoading != null) {
            mLlLoading.setVisibility(View.VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        if (mTvPercentage != null) {
            mTvPercentage.setVisibility(View.VISIBLE);
            // Shows the image body's percent with a sign appended, for example "45%".
            mTvPercentage.setText(mImageMessage.getImageBody().getPercent() + "%");
        }
    }

    @Override
    public void updateSendStatus(ChatMessage message) {
        // An existing local file takes priority over the thumbnail as the picture source.
        if (isLocalImageExist()) {
            mImageUrl = mImageMessage.getFile().getAbsolutePath();
        } else {
            mImageUrl = mImageMessage.getThumbnail();
        }

        // Any other status leaves the indicators as they are.
        switch (mMessage.getStatus()) {
            case SENDING:
                onMessageInProgress();
                break;
            case RECEIVED:
                onMessageSuccess();
                break;
            case SEND_FAILED:
                onMessageError();
                break;
            default:
                break;
        }

        // If Glide cannot be used with this context, the status views are still updated but no
        // image load starts.
        if(!GlideUtils.isSafe(mContext)) {
            return;
        }

        ChatLog.d(TAG, String.format("filesize:%s, mImageUrl:%s, mImageWidth:%d, mImageHeight:%d", AndTools.getFileSize(mImageMessage.getFileSize()), mImageUrl, mImageWidth, mImageHeight));

        // Videos show the play icon and always load the image body's thumbnail, replacing the
        // source chosen above.
        if (mImageMessage.isVideo()) {
            mIvPlayer.setVisibility(View.VISIBLE);
            mImageUrl = mImageMessage.getImageBody().getThumbnail();
        } else {
            mIvPlayer.setVisibility(View.GONE);
        }

        // For example, a 7,000,000-byte file exceeds 6,291,456 and uses loadBigImage. Both loaders
        // get the default drawable and the size from adjustImageLayout.
        if (mImageMessage.getFileSize() > MAX_IMAGE_FILE_SIZE) {
            GlideUtils.loadBigImage(mContext, mImageUrl, mIvImage,
                    R.drawable.chat_default_image, mImageWidth, mImageHeight);

        } else {
            GlideUtils.load(mContext, mImageUrl, mIvImage,
                    R.drawable.chat_default_image, mImageWidth, mImageHeight);
        }
    }

    public static int getLayoutId(@NonNull Direct direct) {
        return direct == Direct.RECEIVE ? R.layout.chat_row_recv_image : R.layout.chat_row_send_image;
    }

    public ImageView getImageView() {
        return mIvImage;
    }
}
