/*
 * Stand-in for the Honor push message (not served by any registry).
 */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private String data;
    private int version;
    private long msgId;
    private int type;

    public String getData() {
        return data;
    }

    public int getVersion() {
        return version;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getType() {
        return type;
    }
}
