/*
 * Fills one merge-list row from a ChatMergeMessage. The title comes from the message, or from a
 * string resource when the message has none. The body shows the summary the message returns for
 * the argument 4. When that summary is empty, getSummary builds a callback whose success handler
 * requests the summary again with the same argument and writes it into the content view.
 */
package com.valdanor.im.chat.detail.ui.merge;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chatapi.model.message.ChatMergeMessage;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.doraemon.DoraemonTools;

public class ChatMergeRowMerge extends ChatMergeRow {
    TextView mTvContent;
    TextView mTvTitle;
    ChatMergeMessage mChatMergeMessage;

    public ChatMergeRowMerge(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void onFindViewById() {
        mTvContent = findViewById(R.id.tv_content);
        mTvTitle = findViewById(R.id.tv_merge_title);
    }

    @Override
    public void onSetUpView() {
        // The cast requires mMessage to be a ChatMergeMessage; any other message type throws
        // ClassCastException here, before any view is touched.
        mChatMergeMessage = (ChatMergeMessage) mMessage;
        // A null or empty title falls back to the string resource, so the title view is not left
        // blank.
        if (TextUtils.isEmpty(mChatMergeMessage.getTitle())) {
            mTvTitle.setText(ResourceUtils.getString(R.string.chat_detail_merge_tip));
        } else {
            mTvTitle.setText(mChatMergeMessage.getTitle());
        }
        String summary = mChatMergeMessage.getSummary(4);
        if (TextUtils.isEmpty(summary)) {
            getSummary();
        } else {
            mTvContent.setText(summary);
        }
    }

    private void getSummary() {
        ApiEventListener apiEventListener = DoraemonTools.newCallback(new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                String summary = mChatMergeMessage.getSummary(4);
                mTvContent.setText(summary);
            }

            @Override
            public void onException(int errorCode, String reason) {
                // A failure is only logged, and the content text is left as it was.
                ChatLog.printException("ChatMergeRowgetSummary:", errorCode, reason);
            }

            @Override
            public void onProgress(Object object, int progress) {
            }
        }, ApiEventListener.class, mActivity);
    }

    public static int getLayoutId() {
        return R.layout.chat_merge_item_merge;
    }
}
