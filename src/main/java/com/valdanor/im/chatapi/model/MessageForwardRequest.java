/*
 * Serializable description of a message forward: the target session, the messages to send, and how
 * to send them. requestId is stamped once per instance from elapsedRealtime. toString prefers JSON
 * and falls back to that id.
 */
package com.valdanor.im.chatapi.model;

import android.os.SystemClock;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.session.SessionModel;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.im.logger.Log;

import java.io.Serializable;
import java.util.List;

public final class MessageForwardRequest implements Serializable {

    private static final long serialVersionUID = -2529115794289894002L;
    private static final String TAG = "MessageForwardRequest";
    /**
     * Milliseconds since boot, set at construction. Two requests made in the same millisecond get
     * equal ids, and ids are not comparable across reboots.
     */
    final long requestId = SystemClock.elapsedRealtime();

    SessionModel sessionModel;
    List<ChatMessage> messages;

    MessageForwardType type;

    public MessageForwardType getType() {
        // Fills in ITEM lazily, so an unset type reads as ITEM. Note that this getter writes the
        // field.
        if (type == null) {
            type = MessageForwardType.ITEM;
        }
        return type;
    }

    public boolean isCombineType() {
        // Goes through getType, so an unset type counts as ITEM rather than COMBINE.
        return getType() == MessageForwardType.COMBINE;
    }
    public List<ChatMessage> getMessages() {
        return messages;
    }

    public long getRequestId() {
        return requestId;
    }

    public SessionModel getSessionModel() {
        return sessionModel;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public void setSessionModel(SessionModel sessionModel) {
        this.sessionModel = sessionModel;
    }

    public void setType(MessageForwardType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // If JSON conversion throws, the error is logged and the requestId string is returned
        // instead.
        try {
            return JsonUtils.toJson(this);
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "toString", e);
            return String.valueOf(requestId);
        }
    }
}
