/*
 * Creates the presenter for a message row; every message that has a local type gets a plain
 * ChatRowPresenter.
 */
package com.valdanor.im.chat.detail.presenter;

import androidx.annotation.NonNull;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;

/**
 * 负责创建消息行的 presenter
 */
public class ChatRowPresenterFactory {
    private static final String TAG = "ChatRowPresenterFactory";

    private ChatRowPresenterFactory() {
    }

    public static ChatRowPresenter createChatRowPresenter(@NonNull ChatMessage message) {
        // A null message or a null local type yields null, so callers must check the result.
        if (message == null || message.getLocalType() == null) {
            return null;
        }
        return new ChatRowPresenter();
    }
}
