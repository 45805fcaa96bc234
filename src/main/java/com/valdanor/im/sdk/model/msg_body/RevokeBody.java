/*
 * An invisible message body carrying only a message id, which stays 0 until setMsgId is called;
 * every MsgBody query returns the MsgBodyUtils defaults of null contacts, empty content and no
 * mentions.
 */
package com.valdanor.im.sdk.model.msg_body;

import java.util.List;

public class RevokeBody implements InvisibleBody {

    private long msgId;

    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    @Override
    public String getContent() {
        return MsgBodyUtils.contentOf(this);
    }

    public long getMsgId() {
        return msgId;
    }

    @Override
    public boolean hasAt() {
        return MsgBodyUtils.hasAtOf(this);
    }

    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "RevokeBody{" +
                ", msgId=" + msgId + "}";
    }
}
