/*
 * Holds one traced message as a Gson-serializable record: identity and type, content, sampled
 * stacks, freeze windows, timing, scheduling fields and foreground state. Each field maps to a
 * fixed JSON key through @SerializedName. Keys are spelled exactly as annotated, including the
 * capital T in start_Time, and renaming a Java field leaves its key unchanged. The constructor
 * sets only the type and id, and setters fill in everything else. update returns the object to
 * that freshly built state with a new type and id, so one instance can be reused for a later
 * message. @Keep preserves the names through shrinking so reflective serialization still finds
 * them.
 */
package com.valdanor.pinduoduo.apm.message;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MessageTrace {

    @SerializedName("msg_type")
    @NonNull
    private String msgTraceType;

    /**
     * unique id
     */
    @SerializedName("msg_id")
    @NonNull
    private long msgId;

    @SerializedName("msg_content")
    @Nullable
    private String msgContent;

    /**
     * all msg stacks
     */
    @SerializedName("stack_traces")
    @Nullable
    private List<MsgStackTrace> msgStackTraces;

    /**
     * Stored by reference from setFreezeTimestamps; it is null until set and again after update.
     */
    @SerializedName("freeze_times")
    private List<StartAndEndTime> freezeTimestamps;


    @SerializedName("msg_count")
    private int msgCount;

    /**
     * The JSON key is msg_duration while the Java name is wallDuration; nothing here ties it to
     * cpuDuration or to the start and end times.
     */
    @SerializedName("msg_duration")
    private long wallDuration;

    @SerializedName("cpu_duration")
    private long cpuDuration = -1L;


    /**
     * message begin time
     */
    @SerializedName("start_Time")
    private long traceStartTime;

    /**
     * message end time
     */
    @SerializedName("end_time")
    private long traceEndTime;

    @SerializedName("is_running")
    private boolean isRunning;

    @SerializedName("when")
    private long when;

    /**
     * message type
     */
    @SerializedName("what")
    private int what;

    @SerializedName("callback")
    private String callback;

    @SerializedName("target")
    private String target;

    @SerializedName("is_foreground")
    private boolean isForeground;

    /**
     * msgType must be non-null because value() is called on it at once.
     */
    public MessageTrace(@NonNull MessageTraceType msgType , long msgId) {
        this.msgTraceType = msgType.value();
        this.msgId = msgId;
    }

    /**
     * Every field other than the two arguments goes back to its constructor default: null
     * references, zero numbers, false flags, and -1 for cpuDuration. A field added to the class
     * must also be cleared here, or a reused instance carries the previous message's value into
     * the next record.
     */
    public void update(@NonNull MessageTraceType msgType, long msgId) {
        this.msgId = msgId;
        this.msgTraceType = msgType.value();
        msgContent = null;
        msgStackTraces = null;
        freezeTimestamps = null;
        msgCount = 0;
        wallDuration = 0;
        cpuDuration = -1L;
        traceStartTime = 0;
        traceEndTime = 0;
        isRunning = false;
        when = 0;
        what = 0;
        callback = null;
        target = null;
        isForeground = false;
    }

    public String getCallback() {
        return callback;
    }

    public long getCpuDuration() {
        return cpuDuration;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this record and in
     * its serialized form.
     */
    public List<StartAndEndTime> getFreezeTimestamps() {
        return freezeTimestamps;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public long getMsgId() {
        return msgId;
    }

    public List<MsgStackTrace> getMsgStackTraces() {
        return msgStackTraces;
    }

    public String getMsgTraceType() {
        return msgTraceType;
    }

    public String getTarget() {
        return target;
    }

    public long getTraceEndTime() {
        return traceEndTime;
    }

    public long getTraceStartTime() {
        return traceStartTime;
    }

    public long getWallDuration() {
        return wallDuration;
    }

    public int getWhat() {
        return what;
    }

    public long getWhen() {
        return when;
    }

    public boolean isForeground() {
        return isForeground;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setCpuDuration(long cpuDuration) {
        this.cpuDuration = cpuDuration;
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }

    public void setFreezeTimestamps(List<StartAndEndTime> freezeTimestamps) {
        this.freezeTimestamps = freezeTimestamps;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgStackTraces(List<MsgStackTrace> msgStackTraces) {
        this.msgStackTraces = msgStackTraces;
    }

    public void setMsgTraceType(String msgTraceType) {
        this.msgTraceType = msgTraceType;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTraceEndTime(long traceEndTime) {
        this.traceEndTime = traceEndTime;
    }

    public void setTraceStartTime(long traceStartTime) {
        this.traceStartTime = traceStartTime;
    }

    public void setWallDuration(long wallDuration) {
        this.wallDuration = wallDuration;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public void setWhen(long when) {
        this.when = when;
    }
}
