/*
 * Holds one chat-list entry: display fields, read and unread state, flags and spare extension
 * slots. The three static from factories fill it from a Conversation, a KttGroupMember or a
 * Contact. compareTo orders entries with pinned ones first, then by newer updateTime, then by
 * larger lastMsgId. Times are kept in seconds and turned into milliseconds only by the *Ms
 * getters. The mute, removed and top flags are Byte values compared against the TRUE and FALSE
 * constants.
 */
package com.valdanor.im.sdk.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.im.sdk.pdd_main.config.sub.SingleChatConfig;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.im.sdk.pdd_main.subConv.ChatCustomerSingleConversation;
import com.valdanor.kuaituantuan.data.service.KttGroupMember;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.User;

import java.io.Serializable;

public class Session implements Serializable, Comparable<Session> {
    private static final String TAG = "Session";
    /**
     * Fixed so that stored or transferred serialized instances still deserialize; changing it
     * makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -1522143314555038656L;
    /**
     * Flag encoding for mute, removed and top; the is* checks compare against TRUE, so any byte
     * other than 1 counts as false.
     */
    public static final byte TRUE = (byte) 1;
    public static final byte FALSE = (byte) 0;

    protected String sid;
    protected String avatarUrl;
    protected String title;
    protected String desc;
    protected Message.ChatType chatType;
    /**
     * Defaults to 0 rather than null because compareLastMsgId unboxes it; a null here would throw
     * during sorting.
     */
    protected Long lastMsgId = 0L;
    protected long lastReadLocalId;
    protected String lastReadMsgId = "";
    protected Long lastMsgTime = 0L;//秒级
    /**
     * Must stay non-null for the same reason: compareUpdateTs and getUpdateTimeMs unbox it.
     */
    protected Long updateTime = 0L;//秒级
    protected Byte mute = FALSE;
    protected Byte removed = FALSE;
    /**
     * Must stay non-null: isTop unboxes it, and compareTo calls isTop on both sessions.
     */
    protected Byte top = FALSE;
    protected Integer unreadCount = 0;
    protected Long atMe = 0L;
    protected String draft = "";
    protected Status status = Status.NORMAL;
    protected MsgStatus msgStatus = MsgStatus.NORMAL;
    protected SessionType sessionType;
    protected String identifier;
    protected Boolean lastMsgRead;

    protected String extText1;
    protected String extText2;
    protected String extText3;
    protected String extText4;
    protected String extText5;
    protected Long extInteger2;
    protected Long extInteger3;
    protected Long extInteger4;
    protected Long extInteger5;

    /**
     * Set only by from(Conversation) for a ChatCustomerSingleConversation; it stays null for every
     * other source.
     */
    protected String oppositeUniqueId;

    public Session() {
    }

    /**
     * Returns 1 when the other session has the larger id, so an ascending sort puts larger (newer)
     * ids first. Example: this=5, o=9 gives 1, so this sorts after o.
     */
    public int compareLastMsgId(Session o) {
        if (o.lastMsgId > lastMsgId) return 1;
        if (o.lastMsgId < lastMsgId) return -1;
        return 0;
    }

    /**
     * Applies the same descending rule to updateTime and falls back to lastMsgId only on a tie.
     * Example: both at 100 s with ids 3 and 7 gives 1 for the session holding 3, so it sorts after
     * the one holding 7.
     */
    public int compareUpdateTs(Session o) {
        if (o.updateTime > updateTime) return 1;
        if (o.updateTime < updateTime) return -1;
        return compareLastMsgId(o);
    }

    /**
     * A null flag reads as FALSE, so isRemoved cannot fail on unboxing.
     */
    public Byte getRemoved() {
        return removed == null ? FALSE : removed;
    }

    @Override
    public int compareTo(Session session) {
        if (null == session) {
            return -1;
        }
        if (session.isTop()) {
            if (this.isTop()) {
                return compareUpdateTs(session);
            } else {
                return 1;
            }
        } else {
            if (this.isTop()) {
                return -1;
            } else {
                return this.compareUpdateTs(session);
            }
        }
    }

    /**
     * Copies identity, title, avatar, read state, unread count and draft. lastMsgId, lastMsgTime
     * and updateTime stay at 0, so in a sort these sessions rank below any with real timestamps
     * until a caller sets them.
     */
    public static Session from(@NonNull Conversation conversation) {
        String uniqueId = conversation.getUniqueId();
        Session session = new Session();
        // Customer conversations are recognised by subclass alone; their uniqueId is not decoded.
        if (conversation instanceof ChatCustomerSingleConversation) {
            session.setSessionType(SessionType.CUSTOMER);
            session.setChatType(Message.ChatType.SINGLE);
            session.setOppositeUniqueId(((ChatCustomerSingleConversation) conversation).getOppositeUniqueId());
        } else {
            // If the decoded user is neither single nor group, chatType stays null and
            // isSingleChat returns false.
            UserV2 user = UserV2.decodeToUser(uniqueId);
            if (user.isSingleChat()) {
                session.setChatType(Message.ChatType.SINGLE);
            } else if (user.isGroupChat()) {
                session.setChatType(Message.ChatType.GROUP);
            }
            session.setSessionType(SessionType.TRAIN);
        }
        // Empty or null nicknames fall back to "id:" plus the uniqueId, so the title is never
        // empty.
        if (TextUtils.isEmpty(conversation.getNickName())) {
            session.setTitle("id:" + uniqueId);
        } else {
            session.setTitle(conversation.getNickName());
        }
        session.setAvatarUrl(conversation.getLogo());
        session.setSid(uniqueId);
        session.setIdentifier(conversation.getIdentifier());
        session.setUnreadCount(conversation.getUnreadCount());
        session.setLastReadLocalId(conversation.getLastReadLocalId());
        session.setLastReadMsgId(conversation.getLastReadMsgId());
        session.setDraft(conversation.getDraft());
        return session;
    }

    @Nullable
    public static Session from(KttGroupMember member) {
        Session session = new Session();
        session.setSessionType(SessionType.TRAIN);
        session.setChatType(Message.ChatType.SINGLE);
        // The sid is built before the self check because getUid needs it; when the check fails,
        // the half-filled session is dropped.
        String sid = User.encodeUinToUniqueId(member.getUin(), "18");
        session.setSid(sid);
        if (TextUtils.equals(member.getUin(), ImClient.getUid(sid))) {
            Log.w(TAG, "is myself return null");
            return null;
        }
        session.setAvatarUrl(member.getAvatar());
        if (TextUtils.isEmpty(member.getNickName())) {
            session.setTitle("id:" + sid);
        } else {
            session.setTitle(member.getNickName());
        }
        // The identifier comes from the global config entry for this sid, not from the member.
        session.setIdentifier(GlobalConfig.get().getConfigByUniqueId(sid).getIdentifier());
        return session;
    }

    @Nullable
    public static Session from(Contact contact) {
        if (null == contact) {
            return null;
        }
        Session session = new Session();
        String cid = contact.getCid();
        if (TextUtils.equals(cid, SingleChatConfig.getSelfUid())) {
            Log.w(TAG, "is myself return null");
            return null;
        }
        session.setSessionType(SessionType.TRAIN);
        session.setChatType(Message.ChatType.SINGLE);
        // Uses the same encoding as the member factory, so the same uin gives the same sid from
        // either source.
        String sid = User.encodeUinToUniqueId(cid, "18");
        session.setSid(sid);
        session.setAvatarUrl(contact.getAvatarUrl());
        if (TextUtils.isEmpty(contact.getName())) {
            session.setTitle("id:" + sid);
        } else {
            session.setTitle(contact.getName());
        }
        session.setIdentifier(GlobalConfig.get().getConfigByUniqueId(sid).getIdentifier());
        return session;
    }

    public Long getAtMe() {
        return atMe;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Message.ChatType getChatType() {
        return chatType;
    }

    public String getDesc() {
        return desc;
    }

    public String getDraft() {
        return draft;
    }

    public Long getExtInteger2() {
        return extInteger2;
    }

    public Long getExtInteger3() {
        return extInteger3;
    }

    public Long getExtInteger4() {
        return extInteger4;
    }

    public Long getExtInteger5() {
        return extInteger5;
    }

    public String getExtText1() {
        return extText1;
    }

    public String getExtText2() {
        return extText2;
    }

    public String getExtText3() {
        return extText3;
    }

    public String getExtText4() {
        return extText4;
    }

    public String getExtText5() {
        return extText5;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Long getLastMsgId() {
        return lastMsgId;
    }

    public Boolean getLastMsgRead() {
        return lastMsgRead;
    }

    public Long getLastMsgTime() {
        return lastMsgTime;
    }

    /**
     * 毫秒时间
     */
    public Long getLastMsgTimeMs() {
        // Converts seconds to milliseconds, for example 5 s becomes 5000 ms; a null lastMsgTime
        // would throw on unboxing here.
        return getLastMsgTime() * 1000L;
    }

    public Long getLastReadLocalId() {
        return lastReadLocalId;
    }

    public String getLastReadMsgId() {
        return lastReadMsgId;
    }

    public MsgStatus getMsgStatus() {
        return msgStatus;
    }

    public Byte getMute() {
        return mute;
    }

    public String getOppositeUniqueId() {
        return oppositeUniqueId;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public String getSid() {
        return sid;
    }

    public Status getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public Byte getTop() {
        return top;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public Long getUpdateTimeMs() {
        // Same seconds-to-milliseconds conversion as getLastMsgTimeMs, relying on updateTime being
        // non-null.
        return getUpdateTime() * 1000L;
    }

    public boolean isRemoved() {
        // Goes through getRemoved so that a null removed flag counts as not removed.
        return getRemoved() == TRUE;
    }

    public boolean isSingleChat() {
        // Both GROUP and an unset (null) chatType give false.
        return (chatType == Message.ChatType.SINGLE);
    }

    public boolean isTop() {
        // Unlike isRemoved, this reads the field directly, so top must not be null when it is
        // called.
        return top == TRUE;
    }

    public void setAtMe(Long atMe) {
        this.atMe = atMe;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setChatType(Message.ChatType chatType) {
        this.chatType = chatType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setExtInteger2(Long extInteger2) {
        this.extInteger2 = extInteger2;
    }

    public void setExtInteger3(Long extInteger3) {
        this.extInteger3 = extInteger3;
    }

    public void setExtInteger4(Long extInteger4) {
        this.extInteger4 = extInteger4;
    }

    public void setExtInteger5(Long extInteger5) {
        this.extInteger5 = extInteger5;
    }

    public void setExtText1(String extText1) {
        this.extText1 = extText1;
    }

    public void setExtText2(String extText2) {
        this.extText2 = extText2;
    }

    public void setExtText3(String extText3) {
        this.extText3 = extText3;
    }

    public void setExtText4(String extText4) {
        this.extText4 = extText4;
    }

    public void setExtText5(String extText5) {
        this.extText5 = extText5;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLastMsgId(Long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setLastMsgRead(Boolean lastMsgRead) {
        this.lastMsgRead = lastMsgRead;
    }

    public void setLastMsgTime(Long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setLastReadLocalId(Long lastReadLocalId) {
        // The field is a primitive long, so passing null here throws on unboxing.
        this.lastReadLocalId = lastReadLocalId;
    }

    public void setLastReadMsgId(String lastReadMsgId) {
        this.lastReadMsgId = lastReadMsgId;
    }

    public void setMsgStatus(MsgStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setMute(Byte mute) {
        this.mute = mute;
    }

    public void setOppositeUniqueId(String oppositeUniqueId) {
        this.oppositeUniqueId = oppositeUniqueId;
    }

    public void setRemoved(Byte removed) {
        this.removed = removed;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(Byte top) {
        this.top = top;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Leaves out the ext slots, lastReadMsgId and oppositeUniqueId; use the getters when those
        // values matter.
        return "Session{" +
                "sid='" + sid + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", chatType=" + chatType +
                ", lastMsgId=" + lastMsgId +
                ", lastReadLocalId=" + lastReadLocalId +
                ", lastMsgTime=" + lastMsgTime +
                ", updateTime=" + updateTime +
                ", mute=" + mute +
                ", removed=" + removed +
                ", top=" + top +
                ", unreadCount=" + unreadCount +
                ", atMe=" + atMe +
                ", draft='" + draft + '\'' +
                ", status=" + status +
                ", msgStatus=" + msgStatus +
                ", sessionType=" + sessionType +
                ", identifier=" + identifier +
                ", lastMsgRead='" + lastMsgRead + '\'' +
                '}';
    }

    /**
     * In the factories, CUSTOMER is set only for ChatCustomerSingleConversation; every other
     * source is marked TRAIN.
     */
    public enum SessionType implements Serializable {
        TRAIN,
        CUSTOMER;

        public boolean isCustomer() {
            return this == CUSTOMER;
        }

        public boolean isTrain() {
            return this == TRAIN;
        }
    }

    /**
     * Defaults to NORMAL on each new Session. Java serializes enum constants by name, so renaming
     * one breaks existing serialized sessions.
     */
    public enum MsgStatus implements Serializable {
        NORMAL,
        SENDING,
        FAILED
    }

    /**
     * Every new Session starts as NORMAL; none of the factories sets any other value.
     */
    public enum Status implements Serializable {
        NORMAL,
        NOT_MEMBER,
        BAN,
        DISBAND

    }

}
