/*
 * Wraps a Message whose body is a KttCenterCardBody and gives a one-line summary of the card.
 * parse returns null for any other body type. The constructor caches the body, or an empty
 * KttCenterCardBody, and tags the message LocalType.KTT_CENTER_CARD. getSummary uses the info's
 * parseSummary when info is present and a string resource otherwise.
 */
package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.KttCenterCardBody;

/**
 * @Description: 商品信息卡片
 */
public class ChatKttCenterCardMessage extends ChatMessage {

    //商品信息Body
    protected KttCenterCardBody kttCenterCardBody;

    public ChatKttCenterCardMessage(Message message) {
        super(message);
        if (getBody() instanceof KttCenterCardBody) {
            this.kttCenterCardBody = (KttCenterCardBody) getBody();
        } else {
            this.kttCenterCardBody = new KttCenterCardBody();
        }
        setLocalType(LocalType.KTT_CENTER_CARD);
    }

    /**
     * 解析消息数据 初始化卡片信息
     * @param message
     * @return
     */
    public static ChatKttCenterCardMessage parse(Message message) {
        // Calls getBody on message without a null check, so callers must pass a non-null message;
        // ChatMessageFactory returns early for null before it gets here.
        if (!(message.getBody() instanceof KttCenterCardBody)) return null;
        return new ChatKttCenterCardMessage(message);
    }

    /**
     * 获取卡片简易内容
     * @return
     */
    public String getSummary() {
        if (kttCenterCardBody.getInfo() != null) {
            return kttCenterCardBody.getInfo().parseSummary();
        } else {
            // Shares the chat_ktt_card resource with ChatBralaRioMessage, so both card kinds show
            // the same fallback text.
            return ResourceUtils.getString(R.string.chat_ktt_card);
        }
    }

    public KttCenterCardBody getKttCenterCardBody() {
        return kttCenterCardBody;
    }

    public void setKttCenterCardBody(KttCenterCardBody kttCenterCardBody) {
        this.kttCenterCardBody = kttCenterCardBody;
    }
}
