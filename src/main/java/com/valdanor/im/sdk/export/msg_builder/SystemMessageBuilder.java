/*
 * Builder for system messages whose body holds content, a url and a media id; build tags them
 * TYPE_SYSTEM.
 */
package com.valdanor.im.sdk.export.msg_builder;

import com.valdanor.im.sdk.model.msg_body.SystemBody;

/**
 * 系统消息
 */
public class SystemMessageBuilder extends MessageBuilder<SystemMessageBuilder> {
    public SystemMessageBuilder body(String content, String url, String mediaId) {
        msgBody = new SystemBody(content, url, mediaId);
        return this;
    }
}
