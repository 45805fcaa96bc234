/*
 * Holds one stored chat message in the Room table "message": server and client message ids, a
 * type, sender and receiver uniqueIds, a time, a status, and payload, summary and extra text. Room
 * fills and reads each field through its getter and setter.
 */
package com.valdanor.pinduoduo.datasdk.dbOrm.po;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * msgId and clientMsgId must each be unique, but a SQLite unique index allows many NULLs, so
 * several rows can lack a msgId. The plain indexes on fromUniqueId and toUniqueId speed up lookups
 * by sender or receiver and allow repeated values.
 */
@Keep
@Entity(indices = {@Index(value = "msgId", unique = true), @Index(value = "clientMsgId", unique = true), @Index(value = "fromUniqueId"), @Index(value = "toUniqueId")}, tableName = "message")
public class MessagePO {
    // The id is left null before insert so that SQLite picks the key.
    @PrimaryKey(autoGenerate = true)
    private Long id;

    private String msgId;
    private String clientMsgId;
    // type, time and status are primitives, so their columns are NOT NULL and read 0 when never
    // set.
    private int type;

    private String fromUniqueId;
    private String toUniqueId;

    private long time;
    private int status;
    // These are free-text columns; no format is checked here, so they are stored exactly as set.
    private String info;
    private String summary;
    private String ext;

    public Long getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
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

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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
        // Every column is printed, and null strings show as 'null'.
        return "MessagePO{" +
                "id=" + id +
                ", msgId='" + msgId + '\'' +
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
