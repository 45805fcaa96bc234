/*
 * Fills one merge-list row from a text message: the content is shown with URLs highlighted in a
 * fixed colour, and a long press on the text goes to the row listener.
 */
package com.valdanor.im.chat.detail.ui.merge;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatSpanUtils;
import com.valdanor.im.chatapi.model.message.ChatTextMessage;

public class ChatMergeRowText extends ChatMergeRow {

    View mReplyView;
    TextView mReplyContentTv;
    TextView mTvContent;
    ChatTextMessage mChatTextMessage;
    private static final int MAX_LINES = 3;

    public ChatMergeRowText(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void onFindViewById() {
        mTvContent = findViewById(R.id.tv_content);
        mReplyView = findViewById(R.id.chat_row_reply_view);
        mReplyContentTv = findViewById(R.id.tv_reply_content);
    }

    @Override
    public void onSetUpView() {
        // The long-click handler passes the message to mChatRowListener and returns false, so the
        // event is reported as not consumed.
        ChatSpanUtils.highlightUrl(mTvContent, mMessage.getContent(), R.color.chat_detail_url, view -> {
            mChatRowListener.onItemLongClick(mMessage);
            return false;
        });
        // Keeps a typed reference to the message; the cast requires mMessage to be a
        // ChatTextMessage.
        mChatTextMessage = (ChatTextMessage) mMessage;
    }

    public static int getLayoutId() {
        return R.layout.chat_merge_item_text;
    }
}
