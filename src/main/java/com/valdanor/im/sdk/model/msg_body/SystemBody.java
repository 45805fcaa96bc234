/*
 * A visible message body holding text plus display color and weight strings, which are stored as
 * given without parsing. Only getContent returns real data, the content field; the mention queries
 * return MsgBodyUtils defaults.
 */
package com.valdanor.im.sdk.model.msg_body;

import java.util.List;

public class SystemBody implements VisibleBody {

    /**
     * Serialized forms are tied to this fixed value.
     */
    private static final long serialVersionUID = 4255972346848693998L;

    protected String content;
    protected String color;
    protected String weight;

    /**
     * Leaves all three fields null, so getContent returns null until setContent is called, unlike
     * the empty string that MsgBodyUtils returns for other bodies.
     */
    public SystemBody() {}

    public SystemBody(String content, String color, String weight) {
        this.content = content;
        this.color = color;
        this.weight = weight;
    }

    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    public String getColor() {
        return color;
    }

    @Override
    public String getContent() {
        return content;
    }

    public String getWeight() {
        return weight;
    }

    @Override
    public boolean hasAt() {
        return MsgBodyUtils.hasAtOf(this);
    }

    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "SystemBody{" +
                "content='" + content + '\'' +
                ", color='" + color + '\'' +
                ", weight='" + weight + '\'' +
                '}';
    }
}
