/*
 * Holds looper monitor settings read from JSON under the keys in the SerializedName annotations.
 * Each timing or count getter replaces zero or negative values with a built-in default, so an
 * absent key, which leaves an int at 0, yields the default.
 */
package app.apm.looper;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class MonitorConfig {
    @SerializedName("start_looper_monitor")
    public boolean startLooperMonitor;
    @SerializedName("dump_stack")
    public boolean dumpStack;

    @SerializedName("delay")
    @Nullable
    public Integer delay;

    @SerializedName("dump_stack_timeout")
    private int dumpStackTimeout;

    @SerializedName("dump_timeout_increment")
    private int dumpTimeoutIncrement;

    @SerializedName("collect_msg_duration")
    private int collectMsgDuration;

    @SerializedName("msg_trace_count")
    private int msgTraceCount;

    @SerializedName("normal_caton_threshold")
    private int normalCatonThreshold;

    @SerializedName("huge_caton_threshold")
    private int hugeCatonThreshold;

    /**
     * UI线程消息耗时达到该值，单独记录为一条消息
     */
    public int getCollectMsgDuration() {
        // Default 300 ms; LooperMonitor also uses this as the minimum idle gap worth recording.
        if (collectMsgDuration > 0) {
            return collectMsgDuration;
        }

        return 300;
    }

    /**
     * 在收到消息的基础上多久以后进行dump UI线程堆栈
     */
    public int getDumpStackTimeout() {
        // Default 500 ms; LooperMonitor restores this as the base delay after each record.
        if (dumpStackTimeout > 0) {
            return dumpStackTimeout;
        }

        return 500;
    }

    /**
     * 每次dump UI线程堆栈后超时时间的增量
     */
    public int getDumpTimeoutIncrement() {
        if (dumpTimeoutIncrement <= 0) {
            return 50;
        }

        return dumpTimeoutIncrement;
    }

    /**
     * 堆栈不变时，超过该值则判定为卡顿
     */
    public int getHugeCatonThreshold() {
        // Default 4500 ms, applied while consecutive samples stay identical.
        if (hugeCatonThreshold <= 0) {
            return 4500;
        }

        return hugeCatonThreshold;
    }

    public int getMsgTraceCount() {
        // Default 100; LooperMonitor keeps at most this many traces plus one, and about half as
        // many stack collections.
        if (msgTraceCount > 0) {
            return msgTraceCount;
        }

        return 100;
    }

    public int getNormalCatonThreshold() {
        // Default 1000 ms, applied when a sampled stack has just been replaced or its message has
        // ended.
        if (normalCatonThreshold <= 0) {
            return 1000;
        }

        return normalCatonThreshold;
    }
}
