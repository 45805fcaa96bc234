/*
 * Keeps only an int message-type code and answers every MsgBody query with empty values: null
 * contacts, empty content and no mentions. It implements MsgBody directly rather than through
 * VisibleBody.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.sdk.model.contact.Contact;

import java.util.List;

public class UnknownMsgBody implements MsgBody {

    private static final long serialVersionUID = 7540749630135501474L;

    private int unknownMsgType;

    /**
     * There is no no-argument constructor, so the type code must be supplied at creation.
     */
    public UnknownMsgBody(int unknownMsgType) {
        this.unknownMsgType = unknownMsgType;
    }

    @Override
    public List<Contact> getAtContacts() {
        return null;
    }

    @Override
    public String getContent() {
        return MsgBodyUtils.contentOf(this);
    }

    public int getUnknownMsgType() {
        return unknownMsgType;
    }

    @Override
    public boolean hasAt() {
        return false;
    }

    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public void setUnknownMsgType(int unknownMsgType) {
        this.unknownMsgType = unknownMsgType;
    }
}
