/*
 * Renders a file message row in the chat list. onSetUpView reads the file body to fill the name
 * and size texts and loads the file icon. The send callbacks then drive a sending status icon, a
 * per-row progress bar and a "sent/total" size text. totalSize is stored during setup and read by
 * the progress and success callbacks, so setup must run before them for real sizes to show. The
 * progress bar is looked up only for sent messages, and the error and success callbacks check it
 * for null.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chatapi.model.message.ChatFileMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.common.utils.NetworkUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.uikit.utils.AndTools;
import com.valdanor.pinduoduo.glide.GlideUtils;

public class ChatRowFile extends ChatRow {
    private static final String TAG = "ChatRowFile";

    private TextView mFileNameTv;

    private TextView mFileSizeTv;

    private ImageView mFileIconView;

    private ProgressBar mFileProgressBar;

    private ChatFileMessage mFileMessage;
    /**
     * File size in bytes, taken from the file body. It stays 0 when the body has no file name, so
     * the size texts then show zero.
     */
    private long totalSize;
    /**
     * Set from the message direction in onSetUpView. Only a true value lets onFindViewById look up
     * the send progress bar.
     */
    private boolean isSender = false;

    public ChatRowFile(@NonNull View view) {
        super(view);
    }

    @Override
    public void onFileMessageInProgress(int progress) {
        hideAckedViewOnSending();
        mProgressBar.setVisibility(View.GONE);
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setImageResource(R.drawable.chat_msg_state_sending);
        isFileSending = true;
        // Without a network the bar is hidden, but the size text below still updates.
        if (NetworkUtils.hasNetwork()) {
            mFileProgressBar.setVisibility(View.VISIBLE);
            mFileProgressBar.setProgress(progress);
        } else {
            mFileProgressBar.setVisibility(View.GONE);
        }

        // Shows bytes sent so far over the total. For example, progress 40 of 2,000,000 bytes
        // gives (int)(2,000,000 × 0.4) = 800,000, formatted before the slash, with the formatted
        // total after it.
        mFileSizeTv.setText(AndTools.getFileSize((int) (totalSize * (progress / 100.0f))));
        mFileSizeTv.append("/");
        mFileSizeTv.append(AndTools.getFileSize(totalSize));
        // At 100 the bar and the sending icon are hidden, and the text collapses back to the plain
        // total.
        if (progress == 100) {
            mFileProgressBar.setVisibility(View.GONE);
            mStatusView.setVisibility(View.GONE);
            mFileSizeTv.setText(AndTools.getFileSize(totalSize));
        }
        Log.i(TAG, "Progress: " + progress);
    }

    @Override
    public void onFindViewById() {
        mFileNameTv = (TextView) findViewById(R.id.tv_content);
        mFileSizeTv = (TextView) findViewById(R.id.tv_file_size);
        mFileIconView = (ImageView) findViewById(R.id.iv_file);
        // isSender is false until onSetUpView sets it, so this lookup depends on that having run
        // for this row. onSetUpView repeats the lookup for sent messages.
        if (isSender) {
            mFileProgressBar = (ProgressBar) findViewById(R.id.file_send_progress);
        }

    }

    @Override
    public void onMessageError() {
        super.onMessageError();
        // Received rows never get the bar, so a null bar or one that is already hidden leaves
        // nothing to do.
        if (mFileProgressBar == null || mFileProgressBar.getVisibility() == View.GONE) {
            return;
        }
        mFileProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMessageSuccess() {
        mProgressBar.setVisibility(View.GONE);
        if (mStatusView.getVisibility() == View.VISIBLE) {
            mStatusView.setVisibility(View.GONE);
        }
        mFileSizeTv.setText(AndTools.getFileSize(totalSize));

        if (mFileProgressBar == null) {
            return;
        }
        // Progress is set to 100 before the visibility check, so it is updated even when the bar
        // is hidden.
        mFileProgressBar.setProgress(100);
        if (mFileProgressBar.getVisibility() == View.GONE) {
            return;
        }
        mFileProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSetUpView() {
        isSender = mMessage.isSendDirect();
        mFileMessage = (ChatFileMessage) mMessage;

        // A cast does not fail on null, so a null message gets past the cast and stops here.
        if (mFileMessage == null) {
            return;
        }

        FileBody fileBody = mFileMessage.getFileBody();
        // Name, size and progress bar are filled only when the body has a file name. Otherwise
        // only a warning is logged, and the icon is still loaded below.
        if (!TextUtils.isEmpty(fileBody.getFileName())) {
            mFileNameTv.setText(fileBody.getFileName());
            totalSize = fileBody.getFileSize();
            Log.i(TAG, "file_size: " + totalSize);
            mFileSizeTv.setText(AndTools.getFileSize(totalSize));
            if (mFileMessage.isSendDirect()) {
                mFileProgressBar = (ProgressBar) findViewById(R.id.file_send_progress);
            }
        } else {
            Log.w(TAG, "fileBody:" + fileBody);
        }

        GlideUtils.with(mContext)
                .load(fileBody.getIconUrl())
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(mFileIconView);
    }

    public static int getLayoutId(@NonNull Direct direct) {
        // Any direction other than RECEIVE uses the send layout.
        return direct == Direct.RECEIVE ? R.layout.chat_row_recv_file : R.layout.chat_row_send_file;
    }

    @Override
    public void suspendSendFile() {

    }
}
