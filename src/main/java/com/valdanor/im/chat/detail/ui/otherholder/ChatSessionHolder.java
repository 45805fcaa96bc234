/*
 * Conversation list row. bindData reads a ChatCustomerSingleConversation and drives the private
 * setters for the unread badge, the pinned look and the debug tag, then fills the name, last
 * message text, time, avatar and failed-send icon. Every branch sets visibility or content
 * explicitly in both directions, so a recycled row keeps nothing from its previous conversation.
 * In selection mode, a checkbox click is forwarded through invokeListener with the bound
 * conversation.
 */
package com.valdanor.im.chat.detail.ui.otherholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.pdd_main.subConv.ChatCustomerSingleConversation;
import com.valdanor.im.sdk.utils.ConvMsgHelper;
import com.valdanor.im.uikit.utils.GlideUtils;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.pinduoduo.datasdk.model.Conversation;

import app.info.AppBuildInfo2;

/**
 * 会话列表item
 */
public class ChatSessionHolder extends BaseViewHolder<ChatCustomerSingleConversation> {

    private static final String TAG = "ChatSessionHolder";

    private CheckBox mCheckbox;
    private ImageView mImageView;
    private TextView mNameTv;
    private TextView mUnreadNumTv;
    private ImageView mTopIv;
    private TextView mDebugTagTv;
    private TextView mMsgContentTv;
    private TextView mMsgTimeTv;
    private ImageView mStatusIv;
    private View mRedDotView;
    private View mQuietView;

    /**
     * Shows the conversation's unique id only when AppBuildInfo2.debugEnabled is set. Otherwise
     * the tag is hidden, so a reused row never keeps an old id.
     */
    private void setDebugTag(Conversation conversation) {
        if (AppBuildInfo2.debugEnabled) {
            mDebugTagTv.setVisibility(View.VISIBLE);
            mDebugTagTv.setText("id:" + conversation.getUniqueId());
        } else {
            mDebugTagTv.setVisibility(View.GONE);
        }
    }

    /**
     * A pinned conversation gets a light grey background and the pin icon. Any other conversation
     * returns to a white background with the icon gone.
     */
    private void setTop(boolean isTop) {
        int color = Color.parseColor(isTop ? "#F5F5F5" : "#FFFFFF");
        itemView.setBackgroundColor(color);
        if (isTop) {
            mTopIv.setVisibility(View.VISIBLE);
        } else {
            mTopIv.setVisibility(View.GONE);
        }
    }

    /**
     * A quiet conversation never shows a number: it shows the quiet icon, plus a red dot only when
     * count is above zero. Any other conversation hides the dot and the quiet icon and caps the
     * number at 99. For example, 5 shows "5", 150 shows "99+", and 0 or a negative count hides the
     * badge.
     */
    private void setUnReadCount(boolean isQuiet, int count) {
        if (isQuiet) {
            mUnreadNumTv.setVisibility(View.GONE);
            if (count > 0) {
                mRedDotView.setVisibility(View.VISIBLE);
            } else {
                mRedDotView.setVisibility(View.GONE);
            }
            mQuietView.setVisibility(View.VISIBLE);
        } else {
            mRedDotView.setVisibility(View.GONE);
            mQuietView.setVisibility(View.GONE);
            if (count <= 0) {
                mUnreadNumTv.setVisibility(View.GONE);
            } else if (count <= 99) {
                mUnreadNumTv.setVisibility(View.VISIBLE);
                mUnreadNumTv.setText(count + "");
            } else {
                mUnreadNumTv.setVisibility(View.VISIBLE);
                mUnreadNumTv.setText("99+");
            }
        }
    }

    @Override
    public void initViews() {
        mCheckbox = findViewById(R.id.cb_conv);
        mImageView = findViewById(R.id.im_conv_avatar);
        mTopIv = findViewById(R.id.iv_top_tag);
        mNameTv = findViewById(R.id.tv_conv_name);
        mDebugTagTv = findViewById(R.id.tv_debug_tag);
        mUnreadNumTv = findViewById(R.id.tv_unread_num);
        mRedDotView = findViewById(R.id.v_red_dot);
        mQuietView = itemView.findViewById(R.id.iv_quite_mode);
        mMsgTimeTv = findViewById(R.id.tv_conv_newest_msg_time);
        mMsgContentTv = findViewById(R.id.tv_conv_message_content);
        mStatusIv = findViewById(R.id.iv_msg_status);
    }


    @Override
    public void bindData(ChatCustomerSingleConversation conversation) {
        super.bindData(conversation);
        // A null selection source means the list is not in selection mode, so the checkbox is
        // hidden and the row is enabled again. In selection mode, a pinned conversation shows its
        // checkbox, but both the checkbox and the row are disabled, so it cannot be toggled.
        if (conversation.getSelectedSrc() == null) {
            mCheckbox.setVisibility(View.GONE);
            mCheckbox.setEnabled(true);
            mItemView.setEnabled(true);
        } else {
            mCheckbox.setVisibility(View.VISIBLE);
            mCheckbox.setChecked(conversation.getSelected());
            mCheckbox.setEnabled(!conversation.isKttTop());
            mItemView.setEnabled(!conversation.isKttTop());
        }
        // The listener is replaced on every bind, so a click always reports the conversation bound
        // now, not one from an earlier use of this row.
        mCheckbox.setOnClickListener(v -> invokeListener(conversation));

        setUnReadCount(conversation.isKttQuiet(), conversation.getAllUnreadCountV2());
        setTop(conversation.isKttTop());
        setDebugTag(conversation);

        mNameTv.setText(conversation.getNickName());
        mMsgContentTv.setText(ConvMsgHelper.INSTANCE.getMessageText(conversation));
        // getDisplayTime is treated as seconds and converted to milliseconds. The 1000L literal
        // makes the product a long, so 1,700,000,000 seconds becomes 1,700,000,000,000 ms without
        // overflowing int.
        mMsgTimeTv.setText(ConvMsgHelper.INSTANCE.getTimeString(conversation.getDisplayTime() * 1000L));

        // A null or empty logo falls back to the bundled default avatar instead of going through
        // Glide.
        if (TextUtils.isEmpty(conversation.getLogo())) {
            mImageView.setImageResource(R.drawable.chat_item_default_avatar);
        } else {
            GlideUtils.loadDefault(mContext, conversation.getLogo(), mImageView);
        }

        // The status icon appears only when the last message failed to send. Any other status
        // hides it.
        int status = conversation.getLastMessageStatus();
        if (Message.Status.isSendFailed(status)) {
            mStatusIv.setVisibility(View.VISIBLE);
        } else {
            mStatusIv.setVisibility(View.GONE);
        }
    }


    public ChatSessionHolder(@NonNull View itemView) {
        super(itemView);
    }
}
