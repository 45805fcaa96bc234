/*
 * Builder for text messages with optional mentions and an optional quoted message. The quoting
 * overload checks the quoted message's status before it stores anything, so a rejected quote
 * leaves any earlier body in place.
 */
package com.valdanor.im.sdk.export.msg_builder;

import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.TextBody;

import java.util.List;

/**
 * 文本消息
 */
public class TextMessageBuilder extends MessageBuilder<TextMessageBuilder> {
    public TextMessageBuilder body(String text) {
        // Passes null as the mention list.
        return this.body(text, null);
    }

    public TextMessageBuilder body(String text, List<String> atParticipantIdList) {
        msgBody = new TextBody(text, atParticipantIdList);
        return this;
    }

    /**
     * 抛出异常： <br/>
     *   @see {@link RevokedQuoteMessageException} 已撤回消息
     */
    @SuppressWarnings("java:S112")
    public TextMessageBuilder body(String text, List<String> atParticipantIdList, Message quoteMessage)
        throws InvalidQuoteMessageException {
        if (quoteMessage == null) {
            // A null quote falls back to a plain text body with no quote attached.
            return this.body(text, atParticipantIdList);
        }
        // Only REVOKED is refused; any other status, including DELETED or SEND_FAILED, is still
        // quoted.
        if (quoteMessage.getStatus() == Message.Status.REVOKED) {
            throw new RevokedQuoteMessageException("无法引用被撤回的消息");
        } else {
            TextBody textBody = new TextBody(text, atParticipantIdList);
            msgBody = textBody;
            // 设置引用消息
            textBody.setQuoteMsg(quoteMessage);
            return this;
        }
    }

    /**
     * Checked base type for quote errors, so callers of the quoting overload must handle it;
     * RevokedQuoteMessageException is its subclass here.
     */
    public static class InvalidQuoteMessageException extends Exception {
        public InvalidQuoteMessageException() {
        }
        public InvalidQuoteMessageException(String message) {
            super(message);
        }
    }

    public static class RevokedQuoteMessageException extends InvalidQuoteMessageException {
        public RevokedQuoteMessageException() {
            super();
        }
        public RevokedQuoteMessageException(String message) {
            super(message);
        }
    }
}
