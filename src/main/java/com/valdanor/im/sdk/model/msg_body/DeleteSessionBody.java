/*
 * An invisible body naming a session to delete by its chat type and sid. Content and at queries
 * are delegated to MsgBodyUtils.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.sdk.model.Message;

import java.util.List;

/**
 * 删除会话消息.
 */
public class DeleteSessionBody implements InvisibleBody {

    /**
     * Both fields start null, since there is no constructor taking them, and are filled only
     * through the setters.
     */
    private Message.ChatType chatType;
    private String sid;

    /**
     * @return 保存at信息的列表.
     */
    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    public Message.ChatType getChatType() {
        return chatType;
    }

    /**
     * @return 消息内容.
     */
    @Override
    public String getContent() {
        // Delegates to MsgBodyUtils; neither chatType nor sid is read here.
        return MsgBodyUtils.contentOf(this);
    }

    public String getSid() {
        return sid;
    }

    /**
     * 是否 at 了群成员.
     *
     * @return 是, true.
     */
    @Override
    public boolean hasAt() {
        return MsgBodyUtils.hasAtOf(this);
    }

    /**
     * 是否 at 了所有人.
     *
     * @return 是, true.
     */
    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public void setChatType(Message.ChatType chatType) {
        this.chatType = chatType;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        return "DeleteSessionBody{" +
                "chatType=" + chatType +
                ", sid='" + sid + '\'' +
                '}';
    }
}
