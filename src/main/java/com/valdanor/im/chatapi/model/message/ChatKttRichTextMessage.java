/*
 * Wraps a Message whose body is a KttRichTextBody and exposes that body. parse returns null for
 * any other body type. The constructor caches the body, or an empty KttRichTextBody when the
 * message carries something else, and tags the message LocalType.KTT_RICH_TEXT.
 */
package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.KttRichTextBody;

/**
 * @Description: 精选回复，商家可以给客户回复这样的信息
 */
public class ChatKttRichTextMessage extends ChatMessage {

    //Body
    protected KttRichTextBody kttRichTextBody;

    public ChatKttRichTextMessage(Message message) {
        super(message);
        if (getBody() instanceof KttRichTextBody) {
            this.kttRichTextBody = (KttRichTextBody) getBody();
        } else {
            this.kttRichTextBody = new KttRichTextBody();
        }
        setLocalType(LocalType.KTT_RICH_TEXT);
    }

    /**
     * 解析消息数据 初始化卡片信息
     * @param message
     * @return
     */
    public static ChatKttRichTextMessage parse(Message message) {
        // Calls getBody on message directly, so a null message is not accepted here.
        if (!(message.getBody() instanceof KttRichTextBody)) return null;
        return new ChatKttRichTextMessage(message);
    }

    public KttRichTextBody getKttRichTextBody() {
        return kttRichTextBody;
    }

    public void setKttRichTextBody(KttRichTextBody kttRichTextBody) {
        this.kttRichTextBody = kttRichTextBody;
    }
}
