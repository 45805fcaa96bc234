package com.valdanor.im.sdk.model.msg_body;

import androidx.annotation.Nullable;

import com.valdanor.im.sdk.model.contact.Contact;

import java.util.List;

/**
 * 卡片消息体: a title, a text and the address the card opens.
 */
public class CardBody implements VisibleBody {

    private static final long serialVersionUID = -3514630172896307417L;

    protected String title;
    protected String content;
    protected String url;

    public CardBody() {
    }

    public CardBody(String title, String content, String url) {
        this.title = title;
        this.content = content;
        this.url = url;
    }

    @Nullable
    @Override
    public List<Contact> getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public boolean hasAt() {
        return MsgBodyUtils.hasAtOf(this);
    }

    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "CardBody{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
