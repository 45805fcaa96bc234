/*
 * Groups several messages into one bundle with a title. The messages list is serialized with the
 * body, while forwardMessages is transient and is lost on serialization. getContent returns a
 * fixed prefix string, getSummary appends the title to it, and at queries go to MsgBodyUtils.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.model.Message;

import java.io.Serializable;
import java.util.List;

/**
 * 合并消息体.
 */
public class MergeBody implements VisibleBody {

    /**
     * 合并的消息标题.
     */
    private String title;

    /**
     * 合并的消息列表.
     */
    private List<Message> messages;

    /**
     * 合并消息转发的字段.
     */
    private transient List<MergeBody.ForwardMessage> forwardMessages;

    public MergeBody() {
    }

    /**
     * Sets the title and forward list but leaves messages null.
     */
    public MergeBody(String title, List<MergeBody.ForwardMessage> forwardMessages) {
        this.title = title;
        this.forwardMessages = forwardMessages;
    }

    /**
     * Flat serializable record of one forwarded message: type code, sender, time, mid and body
     * text. Numbers default to 0 and strings to null until set.
     */
    public static class ForwardMessage implements Serializable {
        private int msgType;
        private String sender;
        private long time;
        private long mid;
        private String msgBody;

        public long getMid() {
            return mid;
        }

        public String getMsgBody() {
            return msgBody;
        }

        public int getMsgType() {
            return msgType;
        }

        public String getSender() {
            return sender;
        }

        public long getTime() {
            return time;
        }

        public void setMid(long mid) {
            this.mid = mid;
        }

        public void setMsgBody(String msgBody) {
            this.msgBody = msgBody;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "ForwardMessage{" +
                    "msgType=" + msgType +
                    ", sender='" + sender + '\'' +
                    ", time='" + time + '\'' +
                    ", mid='" + mid + '\'' +
                    ", msgBody=" + msgBody +
                    '}';
        }
    }

    /**
     * @return 保存at信息的列表.
     */
    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    /**
     * @return 消息内容.
     */
    @Override
    public String getContent() {
        // The title is not included here; getSummary adds it.
        return ResourceUtils.getString(R.string.chat_merge_message_title_prefix);
    }

    public List<MergeBody.ForwardMessage> getForwardMessages() {
        return forwardMessages;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * 获得摘要的显示内容.
     *
     * @return 摘要显示内容.
     */
    public String getSummary() {
        // Prefix plus title; for example prefix P and title T give PT, and a null title is
        // appended as the text null by string concatenation.
        return getContent() + getTitle();
    }

    public String getTitle() {
        return title;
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

    /**
     * Not serialized, so it must be set again after the body is deserialized if it is needed.
     */
    public void setForwardMessages(List<MergeBody.ForwardMessage> forwardMessages) {
        this.forwardMessages = forwardMessages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints title and messages; the transient forward list is left out.
     */
    @Override
    public String toString() {
        return "MergeBody{" +
                "title='" + title + '\'' +
                ", messages=" + messages +
                '}';
    }
}
