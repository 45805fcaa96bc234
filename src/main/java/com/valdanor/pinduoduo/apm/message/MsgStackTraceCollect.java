package com.valdanor.pinduoduo.apm.message;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

/**
 * 一条超时消息执行期间抓到的各次调用栈。
 */
@Keep
public class MsgStackTraceCollect {

    @SerializedName("msg_id")
    public final long msgId;

    @SerializedName("stacks")
    public final LinkedList<MsgStackTrace> msgStackTraceList;

    public MsgStackTraceCollect(long msgId, LinkedList<MsgStackTrace> msgStackTraceList) {
        this.msgId = msgId;
        this.msgStackTraceList = msgStackTraceList;
    }
}
