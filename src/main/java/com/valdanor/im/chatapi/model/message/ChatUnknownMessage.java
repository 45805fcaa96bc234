/*
 * Wraps an SDK message whose kind this client does not handle, tagging it LocalType.UNKNOWN so it
 * is shown as an unsupported message.
 */
package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.utils.ImHelper;

import org.jetbrains.annotations.NotNull;

/**
 * 当前版本不支持的消息
 */
public class ChatUnknownMessage extends ChatMessage {

    private static final long serialVersionUID = 5403556663161191071L;

    public ChatUnknownMessage(Message message) {
        super(message);
        setLocalType(LocalType.UNKNOWN);
    }

    @NotNull
    private String getNotSupportMessage() {
        return ImHelper.getNotSupportTip();
    }

    /**
     * Returns null for a null message; any other message is accepted whatever its body holds.
     */
    public static ChatUnknownMessage parse(Message message) {
        if (message == null) {
            return null;
        }
        return new ChatUnknownMessage(message);
    }

}
