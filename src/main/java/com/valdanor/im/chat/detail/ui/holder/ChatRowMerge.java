/*
 * Shows a merged-message row: a title and a summary text taken from the merge message, with the
 * layout chosen by direction.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chatapi.model.message.ChatMergeMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.common.utils.ResourceUtils;

public class ChatRowMerge extends ChatRow {
    private static final String TAG = "ChatRowMerge";

    TextView mTvTitle;

    TextView mTvContent;


    @Override
    public void onFindViewById() {
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvTitle = (TextView) findViewById(R.id.tv_merge_title);
    }

    @Override
    public void onSetUpView() {
        // The shared content layout is set visible before filling.
        mContentLayout.setVisibility(View.VISIBLE);
        ChatMergeMessage message = (ChatMergeMessage) mMessage;
        // The summary is requested with an argument of 4 and set as it is, including when it is
        // empty.
        String content = message.getSummary(4);
        if (TextUtils.isEmpty(content)) {

        }

        mTvContent.setText(content);

        // An empty title falls back to the resource prefix string.
        if (TextUtils.isEmpty(message.getTitle())) {
            mTvTitle.setText(ResourceUtils.getString(R.string.chat_merge_message_title_prefix));
        } else {
            mTvTitle.setText(message.getTitle());
        }
    }

    public ChatRowMerge(@NonNull View view) {
        super(view);
    }

    /**
     * Receive direction gets the received merge layout, and other directions get the sent one.
     */
    public static int getLayoutId(@NonNull Direct direct) {
        return direct == Direct.RECEIVE ? R.layout.chat_row_recv_merge : R.layout.chat_row_send_merge;
    }
}
