/*
 * Builder step that stores a CardBody made from a title, content and url; base and build are
 * inherited from MessageBuilder.
 */
package com.valdanor.im.sdk.export.msg_builder;

import com.valdanor.im.sdk.model.msg_body.CardBody;

/**
 * 卡片消息
 */
public class CardMessageBuilder extends MessageBuilder<CardMessageBuilder> {
    public CardMessageBuilder body(String title, String content, String url) {
        msgBody = new CardBody(title, content, url);
        return this;
    }
}
