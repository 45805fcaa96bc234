/*
 * Binds one quick-reply message row: it shows the message content and, through the send label,
 * passes the bound item to the holder's click listener.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.im.uikit.widget.holder.OnClickListener;
import com.valdanor.kuaituantuan.data.service.QuickReplyMessageItem;

public class ChatReplyBelowHolder extends BaseViewHolder<QuickReplyMessageItem> {
    private static final String TAG = "ChatReplyBelowHolder";
    private TextView mContentTv;
    private TextView mSendTv;

    public ChatReplyBelowHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        mContentTv = (TextView) findViewById(R.id.tv_reply_content);
        mSendTv = (TextView) findViewById(R.id.tv_reply_send);
    }

    @Override
    public void bindData(QuickReplyMessageItem data) {
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still gets the click, and a null listener makes the tap do nothing.
        mSendTv.setOnClickListener(view -> {
            OnClickListener<QuickReplyMessageItem> listener = mOnClickListener;
            if (listener != null) {
                listener.onClick(data);
            }
        });

        mContentTv.setText(data.getMessageContent());
    }
}
