/*
 * Binds a group announcement row. The message content is shown in a text view with URLs
 * highlighted, and a long press on it is forwarded to the row listener.
 */
package com.valdanor.im.chat.detail.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chat.utils.ChatSpanUtils;
import com.valdanor.im.chatapi.model.message.ChatKttGroupAnnounceMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.uikit.utils.AndTools;

public class ChatRowGroupAnnounce extends ChatRow {

    private static final String TAG = "ChatRowGroupAnnounce";
    ChatKttGroupAnnounceMessage mChatMessage;
    TextView mTvContent;


    @Override
    public void onSetUpView() {
        mChatMessage = (ChatKttGroupAnnounceMessage) mMessage;
        mContentLayout.setVisibility(View.VISIBLE);
        String content = mMessage.getContent();
        // Empty content is only logged, and the empty text is still passed on to the highlighter
        // below.
        if (TextUtils.isEmpty(content)) {
            ChatLog.e(TAG, "content is EMPTY!!!");
        }
        // Hands the pressed view and this row's message to the row listener, then returns true to
        // consume the long press.
        View.OnLongClickListener longClickListener = v -> {
            mChatRowListener.onItemLongClick(v, mMessage);
            return true;
        };
        // Unknown newline characters are replaced before URL highlighting, and the long-click
        // listener is passed along with the highlight colour.
        ChatSpanUtils.highlightUrl(mTvContent, AndTools.replaceUnknownNewLineChar(content), R.color.chat_detail_url, longClickListener);
    }

    public ChatRowGroupAnnounce(@NonNull View view) {
        super(view);
    }

    public static int getLayoutId(@NonNull Direct direct) {
        return direct == Direct.RECEIVE ? R.layout.chat_row_recv_group_announce : R.layout.chat_row_send_group_announce;
    }

    @Override
    public void onFindViewById() {
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }
}
