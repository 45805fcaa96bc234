/*
 * Wraps a Message whose body is a TextBody and exposes its text and at-uid list through the cached
 * textBody. parse returns null for a null message or another body type. Both constructors cache
 * the body, or an empty TextBody, and tag the message LocalType.TXT. ellipsisStart is transient
 * and kept only on this object.
 */
package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.TextBody;

import java.util.List;

public class ChatTextMessage extends ChatMessage {
    protected TextBody textBody;
    protected transient int ellipsisStart; //发送大段文本时，被折叠起来

    public static ChatTextMessage parse(Message msg){
        if (msg == null
                || !(msg.getBody() instanceof TextBody)) {
            return null;
        }
        return new ChatTextMessage(msg);
    }

    /**
     * The body setup is written out in both constructors rather than shared through an init
     * method, so a change to one must be copied to the other.
     */
    public ChatTextMessage() {
        if (getBody() instanceof TextBody){
            textBody = (TextBody) getBody();
        } else {
            textBody = new TextBody();
        }
        setLocalType(LocalType.TXT);
    }

    public ChatTextMessage(Message message) {
        super(message);
        if (getBody() instanceof TextBody){
            textBody = (TextBody) getBody();
        } else {
            textBody = new TextBody();
        }
        setLocalType(LocalType.TXT);
    }

    public List<String> getAtUidList() {
        return textBody.getAtUids();
    }

    public int getEllipsisStart() {
        return ellipsisStart;
    }

    public String getText() {
        return textBody.getText();
    }

    public TextBody getTextBody() {
        return textBody;
    }

    public void setAtUidList(List<String> atUidList) {
        this.textBody.setAtUids(atUidList);
    }

    public void setEllipsisStart(int ellipsisStart) {
        this.ellipsisStart = ellipsisStart;
    }

    /**
     * setText and setAtUidList write into whatever textBody currently holds, which after
     * setTextBody is the body passed there.
     */
    public void setText(String text) {
        this.textBody.setText(text);
    }

    public void setTextBody(TextBody textBody) {
        this.textBody = textBody;
    }

}
