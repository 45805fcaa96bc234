/*
 * Wraps an SDK Message for the chat UI, copying its session id, timestamp, server id and local
 * sort id into fields and deciding at construction whether it was sent or received. Body, sender,
 * recipient, status and read count are read and written straight through to the wrapped Message.
 * Identity uses either id: equals matches on a positive localId or msgId, while sorting uses
 * localId alone. Subclasses set localType, which drives the centre and left layout checks. A
 * Message must be supplied before any accessor that reads it is used.
 */
package com.valdanor.im.chatapi.model.message.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.Preconditions;
import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.msg_body.MsgBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 聊天消息Model<br>
 * 1. 消息方向(direct)表示自己发送还是接受<br>
 * 2. 每条消息会有一个时间戳<br>
 */

public class ChatMessage implements Serializable, Comparable<ChatMessage>, Cloneable {

    private static final long serialVersionUID = 2009636147804685837L;
    protected static final String TAG = "ChatMessage";
    /**
     * 消息方向<br>
     * SEND 发出消息<br>
     * RECEIVE 接受消息<br>
     */
    protected Direct direct = Direct.SEND;
    /**
     * Null only after the no-arg constructor; getReadCount is the one accessor that checks it,
     * while getBody, getStatus, setBody and the other delegating methods dereference it directly.
     */
    protected Message message;
    /**
     * 消息只属于一个会话
     */
    protected String sessionId;
    /**
     * 时间戳<br>
     * 毫秒
     */
    protected long ts;
    /**
     * 消息id<br>
     */
    protected long msgId;
    /**
     * 本地排序id<br>
     */
    protected long localId;
    // 消息在本地的类型
    protected LocalType localType;
    // 消息文字
    protected String content;
    // 是否被选中
    private transient boolean selected;

    public ChatMessage() {
    }

    /**
     * Always returns a new list, empty for null or empty input, and skips null entries and entries
     * holding no Message, so it can be shorter than the input.
     */
    @NonNull
    public static List<Message> toMessageList(List<ChatMessage> chatMessageList) {
        List<Message> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(chatMessageList)) {
            return list;
        }
        for (ChatMessage message : chatMessageList) {
            if (message != null && message.getMessage() != null)
                list.add(message.getMessage());
        }
        return list;
    }

    /**
     * Copies every field except the transient selected flag; a null argument leaves this object
     * unchanged.
     */
    public void copy(ChatMessage other) {
        if (other == null) {
            return;
        }
        // Runs before the message reference is replaced, so the other body is written into the
        // Message this object held until now, and anyone else holding that Message sees the
        // change.
        setBody(other.getBody());
        this.message = other.message;
        this.direct = other.direct;
        this.sessionId = other.sessionId;
        this.ts = other.ts;
        this.msgId = other.msgId;
        this.localId = other.localId;
        this.localType = other.localType;
        this.content = other.content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatMessage that = (ChatMessage) o;
        // Equal when either id is positive and matches: localId 5 with msgId 0 equals localId 5
        // with msgId 9, but two distinct objects with both ids at 0 are never equal.
        return ((localId > 0) && (localId == that.localId)) || ((msgId > 0) && (msgId == that.msgId));
    }

    /**
     * 消息的已读人数
     */
    public int getReadCount() {
        // The no-arg constructor leaves message null, which reads as zero readers.
        if (null == message) {
            return 0;
        }
        return message.getReadCount();
    }

    @Override
    public int hashCode() {
        // equals() can match on either localId or msgId, so no single id can drive the hash.
        return 0;
    }

    @Override
    public ChatMessage clone() {
        try {
            // Object.clone copies every field, selected included; message is then swapped for
            // message.clone(), which needs message to be non-null.
            ChatMessage copy = (ChatMessage) super.clone();
            copy.message = this.message.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable.
            throw new AssertionError();
        }
    }

    /**
     * 按localId升序排列
     */
    @Override
    public int compareTo(@NonNull ChatMessage that) {
        // Orders by localId only, ascending, and places a null argument after this; messages with
        // the same localId compare as 0 even when equals is false, e.g. localId 0 with msgId 3
        // against localId 0 with msgId 4.
        if (that == null) {
            return -1;
        }
        if (that.localId > this.localId) {
            return -1;
        } else if (that.localId < this.localId) {
            return 1;
        }
        return 0;
    }

    public ChatMessage(Message message) {
        this();
        // Rejects a null message up front, since every following line reads from it.
        Preconditions.checkArgument(message != null);
        this.message = message;
        // SEND when the sender's cid matches ImClient.getUid for this session or the sender has a
        // host id; a missing sender or any other sender gives RECEIVE.
        if (getFrom() != null && (TextUtils.equals(getFrom().getCid(), ImClient.getUid(this.message.getSid())) || getFrom().hasHostId())) {
            this.direct = Direct.SEND;
        } else {
            this.direct = Direct.RECEIVE;
        }
        this.sessionId = message.getSid();
        // Time, server id and local sort id are copied once here, so later changes to the Message
        // do not update ts, msgId or localId.
        this.ts = WrapperUtils.toLong(message.getTimeMs());
        this.msgId = WrapperUtils.toLong(message.getMid());
        this.localId = WrapperUtils.toLong(message.getLocalSortId());
        // A message with no status is marked RECEIVED on the Message object itself, not only in
        // this wrapper.
        if (message.getStatus() == null) {
            message.setStatus(Message.Status.RECEIVED);
        }
    }

    public MsgBody getBody() {
        return message.getBody();
    }

    /**
     * 获取显示时使用的内容，不同类型的消息可能实现不同
     */
    public String getContent() {
        // Reads from the body on each call, not from the content field, which in this class only
        // copy sets and toString prints.
        return getBody().getContent();
    }

    public Direct getDirect() {
        return direct;
    }

    public Contact getFrom() {
        return message.getFrom();
    }

    public long getLocalId() {
        return localId;
    }

    public LocalType getLocalType() {
        return localType;
    }

    public Message getMessage() {
        return message;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Message.Status getStatus() {
        return message.getStatus();
    }

    public Contact getTo() {
        return message.getTo();
    }

    public long getTs() {
        return ts;
    }

    public boolean hasAt() {
        return message.hasAt();
    }

    /**
     * 是否是居中提示消息
     */
    public boolean isCenterMessage() {
        // Only GROUP_SETTING and PROMPT are centred; a null localType counts as neither.
        return localType == LocalType.GROUP_SETTING || localType == LocalType.PROMPT;
    }

    /**
     * 是否是聊天左侧消息（即对方发送的消息）
     */
    public boolean isLeftMessage() {
        // Left means received and not centred, so a received PROMPT message is not a left message.
        return !isCenterMessage() && !isSendDirect();
    }

    public boolean isReceived() {
        return message.getStatus() == Message.Status.RECEIVED;
    }

    public boolean isRevoked() {
        return message.getStatus() == Message.Status.REVOKED;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * 是否是自己发送的消息
     */
    public boolean isSendDirect() {
        return direct == Direct.SEND;
    }

    /**
     * 判断是否是纯文本消息
     *
     * @return 是否是纯文本消息
     */
    public boolean isTextMessage() {
        return localType == LocalType.TXT;
    }

    /**
     * 是否是一条有效的消息
     * msgId 或者 localId 有一个 > 0 即可
     */
    public boolean isValid() {
        return localId > 0 || msgId > 0;
    }

    public void setBody(MsgBody msgBody) {
        message.setBody(msgBody);
    }

    public void setDirect(Direct direct) {
        this.direct = direct;
    }

    public void setFrom(Contact from) {
        this.message.setFrom(from);
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setLocalType(LocalType localType) {
        this.localType = localType;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setReadCount(int readCount) {
        message.setReadCount(readCount);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(Message.Status status) {
        message.setStatus(status);
    }

    public void setTo(Contact to) {
        this.message.setTo(to);
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "direct=" + direct +
                ", localType=" + localType +
                ", ts=" + ts +
                ", msgId=" + msgId +
                ", localId=" + localId +
                ", sessionId='" + sessionId + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
