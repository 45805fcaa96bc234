/*
 * Full-screen view of a single chat message's text, taken from the intent, with links highlighted
 * and a long press that copies the text. setUpView reads the message and shows the text from
 * getDetail. It finishes the activity when the extra is missing or is not a ChatMessage.
 */
package com.valdanor.im.chat.detail.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.utils.ChatLog;
import com.valdanor.im.chat.utils.ChatSpanUtils;
import com.valdanor.im.chatapi.model.message.ChatTextMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.common.utils.PasteboardUtils;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.uikit.base.BaseActivity;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;

import java.io.Serializable;

import pagereport.PageReporter;

public class ChatMessageDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ChatMessageDetailActivity";
    private static final int MSG_GET_GID = 1;

    TextView mContentTv;
    ChatMessage mChatMessage;

    @Override
    public int getLayoutId() {
        return R.layout.chat_activity_message_detail;
    }

    @Override
    public boolean enableSwipe() {
        return true;
    }

    @Override
    public void initView() {
        mContentTv = findViewById(R.id.tv_content);
    }

    @Override
    public void setUpView() {
        Intent intent = getIntent();
        // The message arrives as a Serializable extra under "key_chat_message". The instanceof
        // check also rejects a missing extra, since null is never an instance.
        Serializable object = intent.getSerializableExtra("key_chat_message");

        if (object instanceof ChatMessage) {
            mChatMessage = (ChatMessage) object;
            String detail = getDetail(mChatMessage);
            mContentTv.setText(detail);
            // A long press on the text copies it; the same handler is also passed to highlightUrl
            // below.
            mContentTv.setOnLongClickListener(view -> onItemLongClick(mChatMessage));

            // 文中含有链接，添加高亮
            ChatSpanUtils.highlightUrl(mContentTv, getDetail(mChatMessage), R.color.chat_detail_url,
                view -> onItemLongClick(mChatMessage));
        } else {
            finish();
        }
    }

    public String getDetail(ChatMessage chatMessage){
        ChatLog.i(TAG, "ChatMessage:" + chatMessage);
        // Only text messages yield content. A TXT message is cast to ChatTextMessage and its body
        // text is returned, or an empty string when it has no body. Every other type gives an
        // empty string.
        switch (chatMessage.getLocalType()) {
            case TXT:
                ChatTextMessage chatTextMessage = (ChatTextMessage) chatMessage;
                if (chatTextMessage.getTextBody() != null) {
                    return chatTextMessage.getTextBody().getText();
                }
                return "";
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page comes to the foreground, its class name is reported to PageReporter.
        PageReporter.reporter.report(getClass().getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }

    public boolean onItemLongClick(ChatMessage chatMessage) {
        // Copies the text now shown in mContentTv to the clipboard and shows a toast; returning
        // true marks the long press as handled.
        PasteboardUtils.setPasteboard(mContentTv.getText().toString());
        ToastUtils.showToastMessage(ResourceUtils.getString(R.string.toast_finish_copy));
        return true;
    }
}
