/*
 * Bundles everything captured for one message id into public fields: its traces, stack
 * collections, content, freeze windows, pending messages and foreground flag. The constructor
 * stores the given references as they are, so later changes to those lists show through the
 * snapshot.
 */
package com.valdanor.pinduoduo.apm.message;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public class MsgTraceSnapshot {

    public long msgId;

    public @Nullable List<MessageTrace> msgTraces;

    public @Nullable List<MsgStackTraceCollect> msgStackTraceCollects;

    public @Nullable String msgContent;

    public @Nullable List<StartAndEndTime> freezeTimestamps;

    public @Nullable List<MessageTrace> pendingMessages;

    public boolean isForeground;

    public MsgTraceSnapshot(long msgId, List<MessageTrace> msgTraces, List<MsgStackTraceCollect> msgStackTraceCollects, String msgContent, List<StartAndEndTime> freezeTimestamps, List<MessageTrace> pendingMessages, boolean isForeground) {
        this.msgId = msgId;
        this.msgTraces = msgTraces;
        this.msgStackTraceCollects = msgStackTraceCollects;
        this.msgContent = msgContent;
        this.freezeTimestamps = freezeTimestamps;
        this.pendingMessages = pendingMessages;
        this.isForeground = isForeground;
    }
}
