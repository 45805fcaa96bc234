/*
 * Binds a chat row view to one message, then dispatches by direction. Messages marked as sent by
 * this side refresh the row's send status. Received messages go to an empty hook that subclasses
 * may override. setup must run before either handler, because it stores the row and message they
 * use.
 */
package com.valdanor.im.chat.detail.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.valdanor.im.chat.detail.ui.holder.ChatRow;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;

public class ChatRowPresenter {
    protected ChatRow mChatRow;
    protected ChatMessage mMessage;

    public void setup(@NonNull ChatRow view, ChatMessage message, ChatMessage prevMessage,
                      ChatRow.ChatRowListener listener, Activity activity, boolean isSessionFirst) {
        mMessage = message;
        mChatRow = view;
        view.setUpView(message, prevMessage, listener, activity, isSessionFirst);
        handleMessage();
    }

    private void handleMessage() {
        if (mMessage.isSendDirect()) {
            handleSendMessage(mMessage);
        } else {
            handleReceiveMessage(mMessage);
        }
    }

    public void handleReceiveMessage(@NonNull ChatMessage message) {

    }

    public void handleSendMessage(@NonNull ChatMessage message) {
        mChatRow.updateSendStatus(message);
    }
}
