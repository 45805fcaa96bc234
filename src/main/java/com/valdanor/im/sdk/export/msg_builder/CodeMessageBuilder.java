/*
 * Builder for code messages whose body wraps text, an optional mention list and a CodeInfo that
 * pairs a language with its code.
 */
package com.valdanor.im.sdk.export.msg_builder;

import com.valdanor.im.sdk.model.msg_body.CodeBody;

import java.util.List;

/**
 * 代码消息
 */
public class CodeMessageBuilder extends MessageBuilder<CodeMessageBuilder> {
    public CodeMessageBuilder body(String text, String lang, String code) {
        // This short form has no mentions, so it passes null for the mention list.
        return body(text, null, lang, code);
    }

    public CodeMessageBuilder body(String text, List<String> atParticipantIdList, String lang, String code) {
        msgBody = new CodeBody(text, atParticipantIdList, new CodeBody.CodeInfo(lang, code));
        return this;
    }
}
