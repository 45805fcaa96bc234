/*
 * Reports whether a message can join a multi-selection; isEnable is fixed at false, so isSupport
 * returns false for every message, whatever its status.
 */
package com.valdanor.im.chat.detail.helper;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.sdk.model.Message;

public class ChatMultiSelectHandler {
    private ChatMultiSelectHandler() {
    }

    public static boolean isEnable() {
        return false;
    }

    public static boolean isSupport(ChatMessage message) {
        return isEnable() && message != null && message.getStatus() != Message.Status.SEND_FAILED;
    }
}
