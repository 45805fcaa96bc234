/*
 * Holds one row of the Room table "conversation", one per uniqueId, with the peer's display data,
 * pin and reminder flags, the unread count, pointers to the last and last-read messages, and a
 * summary for listing. Room reads and writes each private field through its matching getter and
 * setter, so a new column needs the field plus both accessors. The object does no validation, so
 * any value that is set is stored as given.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.po;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Keep
@Entity(tableName = "conversation", indices = {
        @Index(value = "uniqueId", unique = true)
})
public class ConversationPO {
    // The id is a boxed Long so that leaving it null lets SQLite assign the next row id on insert;
    // an id that is set is written as given.
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String uniqueId;
    private String nickName;
    private String logo;
    private String draft;
    // The int and long fields map to NOT NULL columns and read 0 when never set, so isPin and the
    // counters start at 0 while String columns stay null.
    private int isPin;//是否置顶
    private int remindType;    //消息提醒
    private int unreadCount;//未读消息数

    // Each message position is held twice, as a numeric local id and a string message id. Each
    // setter updates only its own field, so the two halves of a pair stay in step only if the
    // caller sets both.
    private long lastLocalId;//最后一条消息的localId
    private String lastMsgId;
    private long lastReadLocalId;//最后一条已读消息的localId
    private String lastReadMsgId;

    private long displayTime;
    private long updateTime;

    private String summary;
    private int lastMessageStatus;
    private String ext;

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

    public int getIsPin() {
        return isPin;
    }

    public int getRemindType() {
        return remindType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getLastLocalId() {
        return lastLocalId;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public long getLastReadLocalId() {
        return lastReadLocalId;
    }

    public String getLastReadMsgId() {
        return lastReadMsgId;
    }

    public long getDisplayTime() {
        return displayTime;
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

    public String getExt() {
        return ext;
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

    public void setIsPin(int isPin) {
        this.isPin = isPin;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setLastLocalId(long lastLocalId) {
        this.lastLocalId = lastLocalId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setLastReadLocalId(long lastReadLocalId) {
        this.lastReadLocalId = lastReadLocalId;
    }

    public void setLastReadMsgId(String lastReadMsgId) {
        this.lastReadMsgId = lastReadMsgId;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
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

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        // String fields are printed in quotes, so a null shows as 'null' and cannot be told apart
        // from the literal text null.
        return "ConversationPO{" +
                "id=" + id +
                ", uniqueId='" + uniqueId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", logo='" + logo + '\'' +
                ", draft='" + draft + '\'' +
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
                ", ext='" + ext + '\'' +
                '}';
    }
}
