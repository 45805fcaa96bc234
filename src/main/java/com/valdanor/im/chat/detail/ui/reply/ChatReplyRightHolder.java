/*
 * Shows the text of one quick-reply message in the right pane; unlike the send-label row, it sets
 * no click handler itself.
 */
package com.valdanor.im.chat.detail.ui.reply;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.uikit.widget.holder.BaseViewHolder;
import com.valdanor.kuaituantuan.data.service.QuickReplyMessageItem;

public class ChatReplyRightHolder extends BaseViewHolder<QuickReplyMessageItem> {
    private static final String TAG = "ChatReplyRightHolder";

    private TextView mContentTv;

    public ChatReplyRightHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(QuickReplyMessageItem item) {
        super.bindData(item);

        mContentTv.setText(item.getMessageContent());
    }

    @Override
    public void initViews() {
        // bindData dereferences this field, so initViews must have run before any bind.
        mContentTv = (TextView) findViewById(R.id.tv_reply_content);
    }
}
