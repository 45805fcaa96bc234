/*
 * Records one sampled stack trace string together with every time window in which that same stack
 * was seen, the thread state as a lowercase word, and two flags. The constructor seeds the window
 * list with the first sample, and addStackTraceTimestamp appends later windows. Repeated identical
 * samples therefore grow one object rather than creating many.
 */
package com.valdanor.pinduoduo.apm.message;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

@Keep
public class MsgStackTrace {

    @SerializedName("stack")
    private final String stackTrace;

    @SerializedName("timestamps")
    private final LinkedList<StartAndEndTime> timestamps;

    @SerializedName("state")
    private final String state;
    //是否是空闲时间
    @SerializedName("nativePollOnce")
    private final boolean nativePollOnce;


    @SerializedName("on_caton_happened")
    private boolean onCatonHappened;


    public MsgStackTrace(String stackTrace, Thread.State state, long startTime, long endTime, boolean nativePollOnce) {
        this.stackTrace = stackTrace;
        this.nativePollOnce = nativePollOnce;
        // The state is converted to text once here, so the JSON carries a lowercase word rather
        // than the enum name.
        this.state = getState(state);
        this.timestamps = new LinkedList<>();
        this.timestamps.add(new StartAndEndTime(startTime, endTime));
    }

    /**
     * Maps each of the six Thread.State constants to its name in lowercase; for example,
     * TIMED_WAITING gives "timed_waiting", and the default branch returns "unknown". A null state
     * throws NullPointerException, as switching on a null enum does.
     */
    public static String getState(Thread.State state) {
        String desc;
        switch (state) {
            case NEW:
                desc = "new";
                break;
            case RUNNABLE:
                desc = "runnable";
                break;
            case BLOCKED:
                desc = "blocked";
                break;
            case WAITING:
                desc = "waiting";
                break;
            case TIMED_WAITING:
                desc = "timed_waiting";
                break;
            case TERMINATED:
                desc = "terminated";
                break;
            default:
                desc = "unknown";
                break;
        }

        return desc;
    }

    /**
     * Appends to the live list with no check on order or overlap.
     */
    public void addStackTraceTimestamp(long start, long end) {
        timestamps.add(new StartAndEndTime(start, end));
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public LinkedList<StartAndEndTime> getTimestamps() {
        return timestamps;
    }

    public boolean isNativePollOnce() {
        return nativePollOnce;
    }

    public boolean isOnCatonHappened() {
        return onCatonHappened;
    }

    public void setOnCatonHappened(boolean onCatonHappened) {
        this.onCatonHappened = onCatonHappened;
    }

    @Override
    public String toString() {
        // Produces, for example, "state:runnable\ttimestamps:[HH:mm:ss.SSS-HH:mm:ss.SSS]" followed
        // by a newline and the stack, with one bracketed entry per window from
        // StartAndEndTime.toString.
        return "state:" + state + "\t" +
                "timestamps:" + timestamps + "\n" +
                stackTrace;
    }
}
