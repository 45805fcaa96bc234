/*
 * Builds a local order entry for the conversation history with no server message behind it. make
 * sets the order item on an empty RECEIVE-direction Message wrapper, along with
 * LocalType.KTT_MOCK_ORDER and msgId 0. It also sets ts to the current elapsedRealtime and localId
 * to the caller's seq.
 */
package com.valdanor.im.chatapi.model.message;

import android.os.SystemClock;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.Direct;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.kuaituantuan.data.service.ChatOrderItem;

/**
 * 就是会话历史中的虚构订单消息
 */
public class ChatMockOrderMessage extends ChatMessage {

    private ChatOrderItem orderItem;

    public ChatMockOrderMessage() {
        super();
        direct = Direct.RECEIVE;
        message = new Message();
    }

    public static ChatMockOrderMessage make(long seq, ChatOrderItem orderItem) {
        ChatMockOrderMessage m = new ChatMockOrderMessage();
        m.orderItem = orderItem;
        m.setLocalType(LocalType.KTT_MOCK_ORDER);
        m.msgId = 0L;
        m.ts = SystemClock.elapsedRealtime();
        m.localId = seq;
        return m;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChatMockOrderMessage)) {
            return false;
        }
        ChatMockOrderMessage that = (ChatMockOrderMessage) obj;
        // Equality ignores the order item and compares only localId and ts. Two make calls with
        // the same seq differ unless elapsedRealtime returned the same value for both.
        return that.localId == this.localId
                && that.ts == this.ts;
    }

    public ChatOrderItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(ChatOrderItem orderItem) {
        this.orderItem = orderItem;
    }
}
