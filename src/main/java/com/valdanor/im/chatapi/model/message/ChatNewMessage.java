/*
 * Builds a local marker entry for a new conversation with no server message behind it. make takes
 * an empty RECEIVE-direction Message and sets LocalType.NEW, msgId and ts to 0, and localId to the
 * given seq.
 */
package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.sdk.model.Message;

/**
 * @Description:新会话
 */
public class ChatNewMessage extends ChatMessage {

    public ChatNewMessage() {
        super();
        direct = Direct.RECEIVE;
        message = new Message();
    }

    public static ChatNewMessage make(long seq) {
        ChatNewMessage m = new ChatNewMessage();
        m.setLocalType(LocalType.NEW);
        m.msgId = 0L;
        m.ts = 0L;
        m.localId = seq;
        return m;
    }


}
