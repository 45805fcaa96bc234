/*
 * Mutable piece of a prompt: either plain text, or display text for a user whose id is carried
 * separately in hide. The text and uid factories set type and hide together; the setters and the
 * three-argument constructor leave any pairing to the caller.
 */
package com.valdanor.im.sdk.network_model;

public class PromptStructure {
    public static enum Type {
        TEXT,
        UID,
    }

    private String text;
    private Type type;
    private String hide;

    public PromptStructure() {
    }

    public PromptStructure(String text, Type type, String hide) {
        this.text = text;
        this.type = type;
        this.hide = hide;
    }

    public static PromptStructure text(String text) {
        return new PromptStructure(text, Type.TEXT, null);
    }

    public static PromptStructure uid(String text, String uid) {
        return new PromptStructure(text, Type.UID, uid);
    }

    public String getHide() {
        return hide;
    }

    public String getText() {
        return text;
    }

    public Type getType() {
        return type;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PromptStructure{" +
                "text='" + text + '\'' +
                ", type=" + type +
                ", hide='" + hide + '\'' +
                '}';
    }
}
