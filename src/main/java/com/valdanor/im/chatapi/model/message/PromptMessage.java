/*
 * Chat message for system prompts. parse accepts only messages whose body is a PromptBody, and
 * init caches that body and tags the message PROMPT, which makes ChatMessage.isCenterMessage true.
 * Structure reads and writes then go through the cached body.
 */
package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.PromptBody;
import com.valdanor.im.sdk.network_model.PromptStructure;

import java.util.List;

public class PromptMessage extends ChatMessage {
    private static final String TAG = "PromptMessage";
    PromptBody promptBody;

    public PromptMessage() {
        init();
    }

    public static PromptMessage parse(Message message) {
        if (!(message.getBody() instanceof PromptBody)) {
            Log.w(TAG, "return null");
            return null;
        }
        return new PromptMessage(message);
    }

    /**
     * When the body comes from the message, the cached field and the message share the same
     * object, so setStructures changes the message's body; otherwise a fresh PromptBody is used
     * that the message does not hold.
     */
    public void init() {
        if (getBody() instanceof PromptBody) {
            promptBody = (PromptBody) getBody();
        } else {
            promptBody = new PromptBody();
        }
        this.setLocalType(LocalType.PROMPT);
    }

    public PromptMessage(Message message) {
        super(message);
        init();
    }

    public PromptBody getPromptBody() {
        return promptBody;
    }

    public List<PromptStructure> getStructures() {
        return promptBody.getStructures();
    }

    /**
     * Replaces only the cached body; the wrapped message keeps its own body.
     */
    public void setPromptBody(PromptBody promptBody) {
        this.promptBody = promptBody;
    }

    public void setStructures(List<PromptStructure> structureList) {
        this.promptBody.setStructures(structureList);
    }
}
