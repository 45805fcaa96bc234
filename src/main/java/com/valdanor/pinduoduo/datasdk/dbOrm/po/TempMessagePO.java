/*
 * Holds one row of the Room table "temp_message": the same message columns as the message table,
 * plus a localId and a retry count. The unique index allows only one row per localId. Room reads
 * and writes each field through its getter and setter, and nothing here changes retryTime on its
 * own, so it counts only what callers set.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.po;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * localId is a primitive long with a unique index. Two rows whose localId was never set would both
 * hold 0, and the second insert would break the constraint.
 */
@Keep
@Entity(tableName = "temp_message", indices = {
        @Index(value = "localId", unique = true)
})
public class TempMessagePO {
    // The id is left null before insert so that SQLite assigns the key; it is separate from
    // localId.
    @PrimaryKey(autoGenerate = true)
    private Long id;

    private long localId;
    private String msgId;
    // retryTime starts at 0 and changes only through setRetryTime.
    private int retryTime;//重发次数
    // Unlike the message table, this table has no unique index on msgId or clientMsgId, so
    // repeated values are allowed here.
    private String clientMsgId;
    private int type;

    private String fromUniqueId;
    private String toUniqueId;

    // time, status and type are NOT NULL columns that read 0 when unset.
    private long time;
    private int status;
    private String info;
    private String summary;
    private String ext;

    public Long getId() {
        return id;
    }

    public long getLocalId() {
        return localId;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public int getType() {
        return type;
    }

    public String getFromUniqueId() {
        return fromUniqueId;
    }

    public String getToUniqueId() {
        return toUniqueId;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getSummary() {
        return summary;
    }

    public String getExt() {
        return ext;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFromUniqueId(String fromUniqueId) {
        this.fromUniqueId = fromUniqueId;
    }

    public void setToUniqueId(String toUniqueId) {
        this.toUniqueId = toUniqueId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "TempMessagePO{" +
                "id=" + id +
                ", localId=" + localId +
                ", msgId='" + msgId + '\'' +
                ", retryTime=" + retryTime +
                ", clientMsgId='" + clientMsgId + '\'' +
                ", type=" + type +
                ", fromUniqueId='" + fromUniqueId + '\'' +
                ", toUniqueId='" + toUniqueId + '\'' +
                ", time=" + time +
                ", status=" + status +
                ", info='" + info + '\'' +
                ", summary='" + summary + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
