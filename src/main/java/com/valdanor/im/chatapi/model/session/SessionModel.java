package com.valdanor.im.chatapi.model.session;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.im.common.utils.Preconditions;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.common.utils.StringUtils;
import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.Session;
import com.valdanor.im.sdk.model.contact.User;
import com.valdanor.im.userapi.model.UserModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Session Model
 */
@Keep
public class SessionModel implements Comparable<SessionModel>, Cloneable, Serializable {
    private static final String TAG = "SessionModel";

    private transient boolean selected;

    private boolean quietMode;
    private boolean stickyTop;
    private boolean removed;

    private String sessionId;
    private String avatar;
    private String name;
    private String content;
    private long ts;
    private long lastMsgTime;
    private Message.ChatType type;
    private UserModel ownerInfo;
    private int memberCount;
    private String draftContent;
    private long atLocalId;
    private long lastMsgId;
    private long lastReadLocalId;
    private int unReadNum;

    private Session session;
    private boolean transferConvEnable;
    private transient volatile User myself;
    private long updateTs;

    private static final long serialVersionUID = 4815386099074573760L;

    public SessionModel() {
    }

    @NonNull
    public static List<SessionModel> from(List<Session> sessions) {
        return from(sessions, true);
    }

    public int compareUpdateTs(SessionModel other) {
        if (other.updateTs > updateTs) {
            return 1;
        }

        if (other.updateTs < updateTs) {
            return -1;
        }

        return compareLastMsgId(other);

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionModel)) {
            return false;
        }
        final SessionModel other = (SessionModel) obj;
        return TextUtils.equals(this.sessionId, other.sessionId);
    }

    @NonNull
    public String getContent() {
        if (TextUtils.isEmpty(draftContent)) {
            if (isAtMe()) {
                return ResourceUtils.getString(R.string.chat_session_at_me) + content;
            }

            if (content == null) {
                content = "";
            }

            if (isGroupChat() || isToMyself()) {
                return content;
            }

            Boolean lastMsgRead = session.getLastMsgRead();
            Session.MsgStatus msgStatus = getMsgStatus();
            if(msgStatus == Session.MsgStatus.FAILED){
                return ResourceUtils.getString(R.string.chat_session_unread2) + content;
            }else if (lastMsgRead == null) {
                return content;
            } else if (lastMsgRead) {
                // 已读
                return ResourceUtils.getString(R.string.chat_session_read2) + content;
            } else {
                // 未读
                return ResourceUtils.getString(R.string.chat_session_unread2) + content;
            }
        } else {
            if (isAtMe()) {
                return ResourceUtils.getString(R.string.chat_session_at_me) + content;
            } else {
                return ResourceUtils.getString(R.string.chat_session_draft) + draftContent;
            }
        }
    }

    @NonNull
    public Session.MsgStatus getMsgStatus() {
        return session.getMsgStatus() == null ? Session.MsgStatus.NORMAL : session.getMsgStatus();
    }

    public User getMyself() {
        if (myself == null) {
            myself = new User(ImClient.getUid(getSessionId()));
        }

        return myself;
    }

    @NonNull
    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getQuietContent() {
        String unReadContent = ResourceUtils.getString(R.string.chat_session_quiet_count, getUnReadNum());

        if (isAtMe()) {
            return StringUtils.getAppendString(ResourceUtils.getString(R.string.chat_session_at_me),
                    unReadContent,
                    content);
        } else if (TextUtils.isEmpty(draftContent)) {
            return StringUtils.getAppendString(unReadContent, content);
        } else {
            return ResourceUtils.getString(R.string.chat_session_draft) + draftContent;
        }
    }

    @NonNull
    public Session.Status getStatus() {
        return session.getStatus() == null ? Session.Status.NORMAL : session.getStatus();
    }

    @Override
    public int hashCode() {
        return Objects.hash(sessionId);
    }

    public void setDraftContent(String draftContent) {
        this.draftContent = draftContent;
        updateTs = System.currentTimeMillis();
    }

    public void setStickyTop(boolean stickyTop) {
        this.stickyTop = stickyTop;
        updateTs = System.currentTimeMillis();
    }

    public SessionModel(Session session) {
        Preconditions.checkArgument(session != null);
        this.session = session;
        sessionId = session.getSid();
        avatar = session.getAvatarUrl();
        name = session.getTitle();
        content = session.getDesc();
        if (null != content) {
            content = content.replaceAll(" ", "&nbsp;");
            content = content.replaceAll("\u0007", "&nbsp;");
        }
        ts = WrapperUtils.toLong(session.getLastMsgTime());
        updateTs = WrapperUtils.toLong(session.getUpdateTimeMs());
        lastMsgTime = WrapperUtils.toLong(session.getLastMsgTime());
        Log.d(TAG, String.format("ts:%d, updateTs:%d", ts, updateTs));
        atLocalId = WrapperUtils.toLong(session.getAtMe());
        lastMsgId = WrapperUtils.toLong(session.getLastMsgId());
        lastReadLocalId = WrapperUtils.toLong(session.getLastReadLocalId());
        type = session.getChatType();
        draftContent = session.getDraft();
        unReadNum = WrapperUtils.toInt(session.getUnreadCount());
        quietMode = session.getMute() == 1;
        stickyTop = session.getTop() == 1;
        removed = session.getRemoved() == 1;
    }

    @NonNull
    public static List<SessionModel> from(List<Session> sessions, boolean filterRemoved) {
        List<SessionModel> convList = new ArrayList<>();
        if (sessions == null || sessions.isEmpty()) {
            return convList;
        }

        for (Session conv : sessions) {
            SessionModel bean = new SessionModel(conv);
            if (bean.isValid()) {
                if (filterRemoved) {
                    if (!bean.isRemoved()) {
                        convList.add(bean);
                    }
                } else {
                    convList.add(bean);
                }
            }
        }
        return convList;
    }

    @Override
    public SessionModel clone() {
        try {
            return (SessionModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public int compareTo(SessionModel other) {
        if (other == null) {
            return -1;
        }

        if (other.stickyTop) {
            if (stickyTop) {
                return compareUpdateTs(other);
            } else {
                return 1;
            }
        }

        if (stickyTop) {
            return -1;
        }

        return compareUpdateTs(other);
    }

    public int compareLastMsgId(SessionModel other) {
        if (other.lastMsgId > lastMsgId) {
            return 1;
        }

        if (other.lastMsgId < lastMsgId) {
            return -1;
        }

        return 0;
    }

    public long getAtLocalId() {
        return atLocalId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public String getIdentifier() {
        return session.getIdentifier();
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public long getLastReadLocalId() {
        return lastReadLocalId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getOppositeUniqueId() {
        return session.getOppositeUniqueId();
    }

    public UserModel getOwnerInfo() {
        return ownerInfo;
    }

    public Session getSession() {
        return session;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Session.SessionType getSessionType() {
        return session.getSessionType();
    }

    public long getTs() {
        return ts;
    }

    public Message.ChatType getType() {
        return type;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public long getUpdateTs() {
        return updateTs;
    }

    public boolean isApproveChat() {
        return type == Message.ChatType.APPROVE;
    }

    public boolean isAtMe() {
        return atLocalId > 0;
    }

    public boolean isGroupChat() {
        return type == Message.ChatType.GROUP;
    }

    public boolean isOwner() {
        return false;
    }

    public boolean isQuietMode() {
        return quietMode;
    }

    public boolean isRead() {
        return unReadNum < 1;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSingleChat() {
        return type == Message.ChatType.SINGLE;
    }

    public boolean isStickyTop() {
        return stickyTop;
    }

    public boolean isSystemChat() {
        return type == Message.ChatType.SYSTEM;
    }

    public boolean isToMyself() {
        return type == Message.ChatType.SINGLE
                && TextUtils.equals(ImClient.getUid(getSessionId()), getSessionId());
    }

    public boolean isTransferConvEnable() {
        return transferConvEnable;
    }

    public boolean isUnknownChat() {
        return type == null || type == Message.ChatType.UNKNOWN;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(sessionId);
    }

    public void setAtLocalId(long localId) {
        atLocalId = localId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setLastReadLocalId(long localId) {
        lastReadLocalId = localId;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerInfo(UserModel ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public void setQuietMode(boolean quietMode) {
        this.quietMode = quietMode;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTransferConvEnable(boolean transferConvEnable) {
        this.transferConvEnable = transferConvEnable;
    }

    public void setTs(long ts) {
        this.ts = ts;
        updateTs = ts;
    }

    public void setType(Message.ChatType type) {
        this.type = type;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public void setUpdateTs(long updateTs) {
        this.updateTs = updateTs;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

}
