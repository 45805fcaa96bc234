/*
 * Serializable, cloneable model of one chat message, with a type code, routing contacts, body,
 * status and extension fields. Outgoing messages come from the seven-argument constructor, which
 * MessageBuilder.build calls. Fields such as mid, sid, time and localSortId stay null until a
 * setter fills them. The nested ChatType and Status enums classify the conversation and the
 * delivery state, and Status maps raw integer states back to enum values. A transient reference to
 * the datasdk message rides along in memory but is dropped by serialization.
 */
package com.valdanor.im.sdk.model;

import androidx.annotation.NonNull;

import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.msg_body.MsgBody;

import java.io.Serializable;

public class Message implements Serializable, Cloneable {
    private static final long serialVersionUID = -795760919911726336L;
    private static final String TAG = "Message";

    /**
     * These constants are compared with msgType; MessageBuilder.build assigns only TYPE_TEXT,
     * TYPE_CODE, TYPE_IMAGE, TYPE_FILE and TYPE_SYSTEM.
     */
    public static final int TYPE_UNKNOWN = 0;
    /**
     * 文本
     */
    public static final int TYPE_TEXT = 1001;
    /**
     * 系统消息
     */
    public static final int TYPE_SYSTEM = 1002;
    /**
     * 卡片
     */
    public static final int TYPE_CARD = 1003;
    /**
     * 图片
     */
    public static final int TYPE_IMAGE = 1004;
    /**
     * 文件
     */
    public static final int TYPE_FILE = 1005;
    /**
     * 代码
     */
    public static final int TYPE_CODE = 1006;
    /**
     * 合并转发
     */
    public static final int TYPE_MERGE = 1007;
    /**
     * 群公告
     */
    public static final int TYPE_ANNOUNCE = 1008;
    public static final int TYPE_CENTER_CARD = 1009;
    public static final int TYPE_RICH_TEXT = 1010;
    /**
     * 引导添加素材
     */
    public static final int TYPE_REMIND_ADD_MATERIAL = 1011;
    /**
     * 提示
     */
    public static final int TYPE_PROMPT = 1501;
    /**
     * 群验证
     */
    public static final int TYPE_ENTRY_VALIDATE = 1601;
    /**
     * 群验证结果
     */
    public static final int TYPE_ENTRY_RESULT = 2602;

    /**
     * 会话属性改变
     */
    public static final int TYPE_SESSION_PREFER_CHANGE = 2001;
    /**
     * 群成员变化
     */
    public static final int TYPE_GROUP_MEMBER_CHANGE = 2002;
    /**
     * 群配置变化
     */
    public static final int TYPE_GROUP_SETTING = 2003;
    /**
     * 撤回消息
     */
    public static final int TYPE_REVOKE_MESSAGE = 2502;
    /**
     * 删除消息
     */
    public static final int TYPE_DELETE_MESSAGE = 2503;

    /**
     * 删除会话
     */
    public static final int TYPE_DELETE_SESSION = 2051;

    /**
     * 消息在本地索引
     */
    protected Long localSortId;
    /**
     * 消息唯一标识
     */
    protected Long mid;
    /**
     *  会话唯一标识
     */
    protected String sid;
    /**
     * 消息类型
     */
    protected Integer msgType;
    /**
     * 发送时间，单位：秒
     */
    protected Long time;
    /**
     * 发送端
     */
    protected Contact from;
    /**
     * 接收端
     */
    protected Contact to;
    /**
     * 身份标识
     */
    protected String identifier;
    /**
     * 消息内容
     */
    protected MsgBody body;
    /**
     * 聊天的对方 ID
     */
    protected String oppositeUniqueId;
    /**
     * 聊天方式
     */
    protected ChatType chatType;
    /**
     * 消息状态
     */
    protected Status status = Status.RECEIVED;
    /**
     * 被读数量
     */
    protected int readCount = 0;
    /**
     * 扩展字段
     */
    protected Long extInteger1;
    /**
     * 扩展字段
     */
    protected Long extInteger2;
    /**
     * Opaque string that is never parsed here; it only passes through its getter, its setter and
     * toString.
     */
    protected String unparseData;
    /**
     * 扩展字段
     */
    protected String extText2;
    
    /**
     * Transient, so Java serialization skips it: a deserialized Message has null here, and a clone
     * shares the same reference.
     */
    protected transient com.valdanor.pinduoduo.datasdk.model.Message pddMessage;

    /**
     * Conversation kind; isGroup and isSingle each test one constant, so SYSTEM, APPROVE and
     * UNKNOWN answer false to both.
     */
    public enum ChatType implements Serializable {
        UNKNOWN,
        SINGLE,   // 单聊
        GROUP,    // 群聊
        SYSTEM,   // 系统消息（会话）
        APPROVE,  // 审批消息
        ;

        public boolean isGroup() {
            return this == GROUP;
        }

        public boolean isSingle() {
            return this == SINGLE;
        }
    }

    /**
     * Each state carries an int val used to translate raw states: SENDING is 0, RECEIVED is 1,
     * SEND_FAILED is 2, and REVOKED and DELETED use negative values.
     */
    public enum Status implements Serializable {
        RECEIVED(1),
        REVOKED(-1),
        DELETED(-2),
        SEND_FAILED(2),
        SENDING(0),
        ;

        final int val;

        Status(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        public static boolean isSendFailed(int val) {
            // Compares a raw int, for example 2 gives true and 0 (SENDING) gives false.
            return val == SEND_FAILED.val;
        }

        public static Status fromPddStatus(int status) {
            // A linear scan over values(), for example -1 returns REVOKED.
            for(Status st : values()) {
                if (status == st.getVal()) {
                    return st;
                }
            }
            // An unmatched value such as 3 is logged as an error and falls back to RECEIVED
            // instead of throwing.
            Log.e(TAG, "fromPddStatus, invalid status:%s", status);
            return RECEIVED;
        }
    }

    /**
     * Leaves every reference field null, status at RECEIVED and readCount at 0, for callers that
     * fill the message through setters.
     */
    public Message() {

    }

    /**
     * 创建一个用于发送的消息
     */
    public Message(@NonNull String identifier, Contact from, Contact to, String oppositeUniqueId,
                   MsgBody body, Integer msgType, ChatType chatType) {
        // Does not touch status, so a freshly built outgoing message still reports RECEIVED until
        // setStatus is called; mid, sid, time and localSortId remain null.
        this.identifier = identifier;
        this.from = from;
        this.to = to;
        this.oppositeUniqueId = oppositeUniqueId;
        this.body = body;
        this.msgType = msgType;
        this.chatType = chatType;
    }

    public boolean hasAt() {
        // False for a null body; otherwise the body decides whether it contains mentions.
        return body != null && body.hasAt();
    }

    public MsgBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public Long getExtInteger1() {
        return extInteger1;
    }

    public Long getExtInteger2() {
        return extInteger2;
    }

    public String getExtText2() {
        return extText2;
    }

    public Contact getFrom() {
        return from;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Long getLocalSortId() {
        return localSortId;
    }

    public Long getMid() {
        return mid;
    }

    public Long getTime() {
        return time;
    }

    public Long getTimeMs() {
        // time is in seconds; a null time gives 0, and any other value is scaled, for example 1500
        // becomes 1500000 milliseconds.
        Long time = getTime();
        if (time == null) {
            return 0L;
        } else {
            return time * 1000;
        }
    }

    public Integer getMsgType() {
        return msgType;
    }

    public String getOppositeUniqueId() {
        return oppositeUniqueId;
    }

    public com.valdanor.pinduoduo.datasdk.model.Message getPddMessage() {
        // Null after deserialization because the field is transient, and null until setPddMessage
        // is called on a new instance.
        return pddMessage;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getSid() {
        return sid;
    }

    public Status getStatus() {
        return status;
    }

    public Contact getTo() {
        return to;
    }

    public String getUnparseData() {
        return unparseData;
    }

    public void setBody(MsgBody body) {
        // Replaces only the body; msgType is left as it was, so the two are updated separately.
        this.body = body;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setExtInteger1(Long extInteger1) {
        this.extInteger1 = extInteger1;
    }

    public void setExtInteger2(Long extInteger2) {
        this.extInteger2 = extInteger2;
    }

    public void setExtText2(String extText2) {
        this.extText2 = extText2;
    }

    public void setFrom(Contact from) {
        this.from = from;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLocalSortId(Long localSortId) {
        this.localSortId = localSortId;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public void setOppositeUniqueId(String oppositeUniqueId) {
        this.oppositeUniqueId = oppositeUniqueId;
    }

    public void setPddMessage(com.valdanor.pinduoduo.datasdk.model.Message pddMessage) {
        this.pddMessage = pddMessage;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTo(Contact to) {
        this.to = to;
    }

    public void setUnparseData(String unparseData) {
        this.unparseData = unparseData;
    }

    @Override
    public Message clone() {
        try {
            // Object.clone makes a shallow copy, so body, contacts and pddMessage are shared with
            // the original, and changing a clone's body also changes the source.
            return (Message) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached because the class implements Cloneable; the AssertionError marks
            // that impossible state.
            throw new AssertionError();
        }
    }

    @Override
    public String toString() {
        // Leaves out identifier, oppositeUniqueId and pddMessage; body and contacts print through
        // their own toString.
        return "Message{" +
                "body=" + body +
                ", localSortId=" + localSortId +
                ", mid=" + mid +
                ", sid='" + sid + '\'' +
                ", msgType=" + msgType +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", time=" + time +
                ", chatType=" + chatType +
                ", status=" + status +
                ", readCount=" + readCount +
                ", extInteger1=" + extInteger1 +
                ", extInteger2=" + extInteger2 +
                ", unparseData='" + unparseData + '\'' +
                ", extText2='" + extText2 + '\'' +
                '}';
    }
}
