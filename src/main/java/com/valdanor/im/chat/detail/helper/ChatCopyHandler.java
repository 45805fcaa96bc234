/*
 * Decides whether a message can be copied: only the TXT local type qualifies, and every other type
 * returns false.
 */
package com.valdanor.im.chat.detail.helper;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;

public class ChatCopyHandler {

    public static boolean isSupport(ChatMessage message) {
        switch (message.getLocalType()) {
            case TXT:
                return true;
            default:
                return false;
        }
    }
}
