/*
 * Decides whether a message can be replied to within a given session.
 */
package com.valdanor.im.chat.detail.helper;

import androidx.annotation.NonNull;

import com.valdanor.im.chatapi.model.message.ChatFileMessage;
import com.valdanor.im.chatapi.model.message.ChatImageMessage;
import com.valdanor.im.chatapi.model.message.ChatBralaRioMessage;
import com.valdanor.im.chatapi.model.message.ChatTextMessage;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.session.SessionModel;

public class ChatReplyHandler {

    public static boolean isSupport(@NonNull SessionModel sessionModel, ChatMessage message) {
        // Customer sessions allow no replies, whatever the message type.
        if (sessionModel.getSessionType().isCustomer()) {
            return false;
        }
        // Text, image and file messages qualify from either side; a ChatBralaRioMessage qualifies
        // only when received, and a null message fails every instanceof check, giving false.
        return message instanceof ChatTextMessage || message instanceof ChatImageMessage
                || message instanceof ChatFileMessage
                || (message instanceof ChatBralaRioMessage && message.isReceived());
    }

    private ChatReplyHandler() {
    }
}
