/*
 * Binds a remind card into a chat row with a title, a button, and an activity title with an image.
 * Tapping the button or the image opens a mini program page built from the card's action params.
 * onSetUpView fills the texts, stores the image URL in mImageUrl and wires both clicks, then calls
 * updateSendStatus, which sets the send-state views and loads that image. The image load therefore
 * relies on onSetUpView having set mImageUrl first, and it is skipped when GlideUtils.isSafe
 * rejects the context.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chatapi.model.message.ChatKttRemindMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.pdd_main.submsg.LegoMessage;
import com.valdanor.im.uikit.utils.GlideUtils;
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper;

import java.util.HashMap;

import app.info.KttAppInfo;

public class ChatRowKttRemindCard extends ChatRow {
    private static final String TAG = "ChatRowBralaRio";

    /**
     * Direction picks the received or the sent remind-card layout.
     */
    public static int getLayoutId(@NonNull Direct direct) {
        return direct == Direct.RECEIVE ?
                R.layout.chat_row_recv_ktt_remind_card : R.layout.chat_row_send_ktt_remind_card;
    }

    private ImageView mIvImage;

    private TextView mBralaRioTitleTv;
    private TextView mBralaRioBtnTitleTv;
    private TextView mBralaRioActivityTitleTv;

    private TextView mTvPercentage;

    private LinearLayout mLlLoading;

    /**
     * Set on every bind, to an empty string when the card has no activity URL, and read by
     * updateSendStatus for the image load.
     */
    private String mImageUrl;

    @Override
    public void onFindViewById() {
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mLlLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mTvPercentage = (TextView) findViewById(R.id.tv_percentage);

        mBralaRioBtnTitleTv = (TextView) findViewById(R.id.tv_ktt_remind_btn_title);
        mBralaRioTitleTv = (TextView) findViewById(R.id.tv_ktt_remind_title);
        mBralaRioActivityTitleTv = (TextView) findViewById(R.id.tv_ktt_remind_activity_title);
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

    ChatKttRemindMessage mBralaRioMessage;

    @Override
    public void onSetUpView() {
        // Any of info, info.data or the nested fields may be null. Each text view checks its own
        // chain and becomes INVISIBLE, still taking its space, when a link is missing.
        mBralaRioMessage = (ChatKttRemindMessage) mMessage;
        LegoMessage.KttCsRemindAddMaterial info = mBralaRioMessage.getKttRemindBody().getInfo();

        if (info != null && info.data != null && info.data.title != null) {
            mBralaRioTitleTv.setVisibility(View.VISIBLE);
            mBralaRioTitleTv.setText(info.data.title);
        }else{
            mBralaRioTitleTv.setVisibility(View.INVISIBLE);
        }
        if (info != null && info.data != null && info.data.button != null && info.data.button.text != null) {
            mBralaRioBtnTitleTv.setVisibility(View.VISIBLE);
            mBralaRioBtnTitleTv.setText(info.data.button.text);
        }else{
            mBralaRioBtnTitleTv.setVisibility(View.INVISIBLE);
        }
        // Both click listeners capture this bind's info, so a reused row opens the page for the
        // message it was last bound to.
        mBralaRioBtnTitleTv.setOnClickListener(v -> {
            if (info != null && info.data != null) {
                goKttBtn(info.data.button);
            }
        });


        if (info != null && info.data != null && info.data.activityData != null && info.data.activityData.title != null) {
            mBralaRioActivityTitleTv.setVisibility(View.VISIBLE);
            mBralaRioActivityTitleTv.setText(info.data.activityData.title);
        }else{
            mBralaRioActivityTitleTv.setVisibility(View.INVISIBLE);
        }
        if (info != null && info.data != null && info.data.activityData != null && info.data.activityData.url != null) {
            mImageUrl = info.data.activityData.url;
        }else{
            mImageUrl = "";
        }
        mIvImage.setOnClickListener(v -> {
            if (info != null && info.data != null) {
                goKttImage(info.data.activityData);
            }
        });

        updateSendStatus(mMessage);
    }

    /**
     * 点击按钮跳转到对应页面
     */
    private void goKttBtn(LegoMessage.KttAddMaterialButton btn) {
        // A missing button, action or params logs an error and opens nothing. The path is webKey
        // with search appended after a question mark when search is non-empty: webKey pages/a with
        // search id=1 gives pages/a?id=1, while an empty search leaves pages/a.
        if (btn == null || btn.action == null || btn.action.params == null) {
            Log.e(TAG,"goKttBtn, btn is invalid");
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        String path = btn.action.params.webKey;
        String search = btn.action.params.search;
        if (!TextUtils.isEmpty(search)) {
            path += "?" + search;
        }
        Log.i(TAG,"goKttBtn, CLICKED, path:%s", path);
        // The extra-params map is always empty here, so everything the page needs travels in the
        // path.
        MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(),path,map);
    }

    /**
     * 点击图片跳转到对应页面
     */
    private void goKttImage(LegoMessage.KttAddMaterialData image) {
        // Uses the same path rules as goKttBtn, taken from the activity data's action instead of
        // the button's.
        if (image == null || image.action == null || image.action.params == null) {
            Log.e(TAG,"goKttImage, image is invalid");
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        String path = image.action.params.webKey;
        String search = image.action.params.search;
        if (!TextUtils.isEmpty(search)) {
            path += "?" + search;
        }
        Log.i(TAG,"goKttImage, CLICKED, path:%s", path);
        MiniProgramJumper.launch(KttAppInfo.getMainMiniProgramId(),path,map);
    }


    /**
     * Hides the percentage text and the loading block along with the progress bar, null-checking
     * each before use.
     */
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
     * Receive-direction rows return early. The loading block and progress bar are shown, but the
     * percentage text is left as it was.
     */
    public void showProgressBar() {
        if (!mMessage.isSendDirect()) {
            return;
        }
        if (mLlLoading != null) {
            mLlLoading.setVisibility(View.VISIBLE);
        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateSendStatus(ChatMessage message) {
        // Statuses other than the three listed change no status views, but the image load below
        // still runs.
        switch (mMessage.getStatus()) {
            case RECEIVED: {
                onMessageSuccess();
                break;
            }

            case SEND_FAILED: {
                onMessageError();
                break;
            }

            case SENDING: {
                onMessageInProgress();
                break;
            }
        }

        // An unsafe context returns before loading, so the image view keeps whatever it showed
        // before, which can be the prior message's image on a reused row.
        if (!GlideUtils.isSafe(mContext)) {
            return;
        }
        GlideUtils.loadDefault(mContext, mImageUrl, mIvImage,
                com.valdanor.pinduoduo.glide.GlideUtils.ImageCDNParams.FULL_SCREEN);
    }

    public ChatRowKttRemindCard(@NonNull View view) {
        super(view);
    }

    /**
     * Exposes the card image view to callers outside the holder.
     */
    public ImageView getImageView() {
        return mIvImage;
    }
}
