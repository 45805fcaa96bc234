/*
 * Mutable result of a send, pairing the client-side localId with the server msgId and time; each
 * field is 0 until set.
 */
package com.valdanor.im.sdk.network_model;

public class SendMsgResp {
    private long localId;
    private long msgId;
    private long time;

    public long getLocalId() {
        return localId;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getTime() {
        return time;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // The label reads SendResp, not the class name, so search logs for that.
        return "SendResp{" +
                "time=" + time +
                ", msgId=" + msgId +
                ", localId=" + localId +
                '}';
    }
}
