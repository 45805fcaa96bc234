/*
 * Abstract conversation entity holding a chat's identity, display fields, unread count,
 * last-message pointers and two extension objects. Instances come from createConv, which asks the
 * SDK instance for the given identifier to build the concrete subclass. Subclasses must supply
 * getIdentifier. getAllUnreadCount combines the stored unread count with the manual unread flag
 * kept in ConversationExt. Both extension setters ignore null, so the initialised extension
 * objects are replaced only by non-null ones.
 */
package com.valdanor.pinduoduo.datasdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.valdanor.pinduoduo.datasdk.MsgSDK;

import java.io.Serializable;
import java.util.List;

/**
 * 会话实体类
 */
@Keep
public abstract class Conversation {

    /**
     * Names the values 0 and 1 used for remindType.
     */
    public static class RemindTypeConstant implements Serializable  {
        public static int type_no_shield = 0; // 会话提醒
        public static int type_shield = 1;  //会话屏蔽
    }

    private Long id;

    private String uniqueId;  // 会话id

    private String nickName; //会话名称

    private String logo; //头像

    private String draft; //草稿

    /**
     * Kept apart from ConversationExt.isTop, which is a String. This class does not sync the two.
     */
    private boolean isTop; //是否在顶部

    private boolean isPin;

    /**
     * RemindTypeConstant names 0 and 1 for this field. The setter accepts any int.
     */
    private int remindType;

    private int unreadCount; //未读数量

    /**
     * Local ids and server message ids for the last message and the last read message are separate
     * fields, each with its own setter.
     */
    private long lastLocalId ;

    private String lastMsgId;

    private long lastReadLocalId ;

    //本地展示的时间
    private long displayTime;

    //网络更新时间
    private long updateTime;

    private String lastReadMsgId;  //最后一条已读消息id

    //未读数为0但会话被设置为未读时按1计
    public int getAllUnreadCount() {
        // A positive count wins outright, so 3 returns 3 whatever the flag says. Only a count of 0
        // or below checks the flag: 0 with conversationSetUnread equal to "1" returns 1, and 0
        // without it returns 0.
        int unread = unreadCount;
        if (unread >= 1) {
            return unread;
        }
        // TextUtils.equals accepts null, so an unset flag just fails the test.
        if (TextUtils.equals(conversationExt.conversationSetUnread, "1")) {
            return 1;
        }
        // Returns the raw count, so a negative value passes through unchanged.
        return unreadCount;
    }

    private String summary; //简要消息

    //会话最后一条消息状态
    private int lastMessageStatus;

    private ConversationExt conversationExt = new ConversationExt();

    private ConversationTempExt conversationTempExt = new ConversationTempExt();

    /**
     * Delegates to the SDK's open point for this identifier, which decides the concrete subclass.
     */
    public static Conversation createConv(String identifier){
        return MsgSDK.getInstance(identifier).getMsgOpenPoint().createConvByIdentifier(identifier);
    }

    /**
     * 初始化一些信息
     *
     * @param conversations 当前会话集合
     */
    public void convPrepare(List<Conversation> conversations) {

    }


    //方便子类使用
    public abstract String getIdentifier();

    /**
     * Has no fields here. Its setter still rejects null.
     */
    @Keep
    public static class ConversationTempExt {
    }

    /**
     * Flags here are Strings. getAllUnreadCount treats conversationSetUnread as set only when it
     * equals "1".
     */
    @Keep
    public static class ConversationExt {
        public String selfUniqueId;  //当前账号id
        //会话id和会话的对象
        public String convUniqueId;

        public String isTop;

        public String lastReplyMsg;

        public String conversationMentionText;

        public String conversationMentionTextMsgid;

        public String conversationMentionTextPriority;

        public String conversationSetUnread;

        public String lastOppositeReadMsgid;

        //群消息频率控制字段
        public String groupMessageFrequenceControl;

        //是否是消息转出会话
        public boolean isTransOutConv;

        /**
         * Prints the mention, unread, read-pointer, frequency-control and transfer fields.
         * selfUniqueId, convUniqueId and isTop are not included.
         */
        @Override
        public String toString() {
            return "ConversationExt{" +
                    ", lastReplyMsg='" + lastReplyMsg + '\'' +
                    ", conversationMentionText='" + conversationMentionText + '\'' +
                    ", conversationMentionTextMsgid='" + conversationMentionTextMsgid + '\'' +
                    ", conversationMentionTextPriority='" + conversationMentionTextPriority + '\'' +
                    ", conversationSetUnread='" + conversationSetUnread + '\'' +
                    ", lastOppositeReadMsgid='" + lastOppositeReadMsgid + '\'' +
                    ", groupMessageFrequenceControl='" + groupMessageFrequenceControl + '\'' +
                    ", isTransOutConv=" + isTransOutConv +
                    '}';
        }
    }

    public Long getId() {
        return id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLogo() {
        return logo;
    }

    public String getDraft() {
        return draft;
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean isPin() {
        return isPin;
    }

    public int getRemindType() {
        return remindType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getSummary() {
        return summary;
    }

    public int getLastMessageStatus() {
        return lastMessageStatus;
    }

    public ConversationExt getConversationExt() {
        return conversationExt;
    }

    public ConversationTempExt getConversationTempExt() {
        return conversationTempExt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public void setPin(boolean pin) {
        isPin = pin;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLastMessageStatus(int lastMessageStatus) {
        this.lastMessageStatus = lastMessageStatus;
    }

    public void setConversationExt(ConversationExt conversationExt) {
        // Null is ignored and the previous object is kept, which lets getAllUnreadCount read the
        // extension without a null check.
        if (conversationExt == null) {
            return;
        }
        this.conversationExt = conversationExt;
    }

    public void setConversationTempExt(ConversationTempExt conversationTempExt) {
        // Same null rule as setConversationExt.
        if (conversationTempExt == null) {
            return;
        }
        this.conversationTempExt = conversationTempExt;
    }

    public long getLastLocalId() {
        return lastLocalId;
    }

    public void setLastLocalId(long lastLocalId) {
        this.lastLocalId = lastLocalId;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public long getLastReadLocalId() {
        return lastReadLocalId;
    }

    public void setLastReadLocalId(long lastReadLocalId) {
        this.lastReadLocalId = lastReadLocalId;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public String getLastReadMsgId() {
        return lastReadMsgId;
    }

    public void setLastReadMsgId(String lastReadMsgId) {
        this.lastReadMsgId = lastReadMsgId;
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "id=" + id +
                ", uniqueId='" + uniqueId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", logo='" + logo + '\'' +
                ", draft='" + draft + '\'' +
                ", isTop=" + isTop +
                ", isPin=" + isPin +
                ", remindType=" + remindType +
                ", unreadCount=" + unreadCount +
                ", lastLocalId=" + lastLocalId +
                ", lastMsgId='" + lastMsgId + '\'' +
                ", lastReadLocalId=" + lastReadLocalId +
                ", lastReadMsgId='" + lastReadMsgId + '\'' +
                ", displayTime=" + displayTime +
                ", updateTime=" + updateTime +
                ", summary='" + summary + '\'' +
                ", lastMessageStatus=" + lastMessageStatus +
                ", conversationExt=" + conversationExt +
                ", conversationTempExt=" + conversationTempExt +
                '}';
    }
}
