/*
 * Wraps a Message whose body is a KttAnnounceBody, shown as a group announcement card. The
 * constructor caches the body, or an empty KttAnnounceBody, in the field named bralaRioBody and
 * tags the message LocalType.KTT_ANNOUNCE. parse returns null for any other body type.
 */
package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.KttAnnounceBody;

/**
 * 群公告卡片
 * 
 */
public class ChatKttGroupAnnounceMessage extends ChatMessage {
    //群公告Body
    protected KttAnnounceBody bralaRioBody;

    public ChatKttGroupAnnounceMessage(Message message) {
        super(message);
        if (getBody() instanceof KttAnnounceBody) {
            this.bralaRioBody = (KttAnnounceBody) getBody();
        } else {
            this.bralaRioBody = new KttAnnounceBody();
        }
        setLocalType(LocalType.KTT_ANNOUNCE);
    }

    /**
     * 解析消息数据
     * @param message
     * @return
     */
    public static ChatKttGroupAnnounceMessage parse(Message message) {
        // message must be non-null, since getBody is called on it directly.
        if (!(message.getBody() instanceof KttAnnounceBody)) return null;
        return new ChatKttGroupAnnounceMessage(message);
    }
}
