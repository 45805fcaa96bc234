/*
 * Wraps an SDK Message carrying a GroupSettingBody so the chat layer can read and change its group
 * event. parse logs a warning and returns null for a null message or another body type. Both
 * constructors go through init, which caches the body as gBody, or an empty GroupSettingBody, and
 * marks the message LocalType.GROUP_SETTING.
 */
package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.model.msg_body.GroupSettingBody;

public class ChatGroupSettingMessage extends ChatMessage {
    private static final String TAG = "ChatGroupSettingMessage";
    GroupSettingBody gBody;

    public static ChatGroupSettingMessage parse(Message msg){
        if (msg == null
                || !(msg.getBody() instanceof GroupSettingBody)) {
            Log.w(TAG, "return null");
            return null;
        }
        return new ChatGroupSettingMessage(msg);
    }

    /**
     * The no-argument constructor still runs init, so gBody is never null for getGroupEvent and
     * setGroupEvent.
     */
    public ChatGroupSettingMessage() {
        init();
    }


    public void init() {
        if (getBody() instanceof GroupSettingBody){
            gBody = (GroupSettingBody) getBody();
        } else {
            gBody = new GroupSettingBody();
        }
        setLocalType(LocalType.GROUP_SETTING);
    }

    public ChatGroupSettingMessage(Message message) {
        super(message);
        init();
    }

    public Group.GroupEvent getGroupEvent() {
        return gBody.getGroupEvent();
    }

    public void setGroupEvent(Group.GroupEvent groupEvent) {
        this.gBody.setGroupEvent(groupEvent);
    }
}
