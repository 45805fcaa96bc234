/*
 * Describes one leak record: a record number, a leaked byte count, a thread name and a stack of
 * FrameInfo frames, mapped to JSON by Gson field names. Equality and hashing look only at the
 * stack, so two records with the same frames in the same order count as equal whatever their size,
 * thread or number.
 */
package com.valdanor.pinduoduo.apm.nleak.protocol;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

@Keep
public class FrameLeakRecord {
    @SerializedName("internalNo")
    @NonNull
    public String internalNo;
    @SerializedName("leakSize")
    @NonNull
    public int leakSize;
    @SerializedName("threadName")
    @NonNull
    public String threadName;
    @SerializedName("stacks")
    @NonNull
    public FrameInfo[] stacks;

    /**
     * internalNo stays null with this constructor and prints as "null" in toString.
     */
    public FrameLeakRecord(int leakSize, @NonNull String threadName, @NonNull FrameInfo[] stacks) {
        this.leakSize = leakSize;
        this.threadName = threadName;
        this.stacks = stacks;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FrameLeakRecord that = (FrameLeakRecord) obj;
        // deepEquals compares element by element through FrameInfo.equals, so length and frame
        // order must both match.
        return Arrays.deepEquals(stacks, that.stacks);
    }

    @Override
    public int hashCode() {
        // Mirrors the stack-only equality; a null or empty stack gives 0, and two frames with
        // hashes h0 and h1 give 31*h0 + h1.
        int result = 0;
        if (stacks != null) {
            for (FrameInfo stackFrame : stacks) {
                result = 31 * result + stackFrame.hashCode();
            }
        }
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("internalNo: " + internalNo + "\n");
        builder.append("LeakSize: " + leakSize + " Byte\n");
        builder.append("threadName: " + threadName + "\n");
        builder.append("stacks:\n");
        // Frames are numbered from #0, one per line, e.g. "#0 pc 1a2b a.so"; the loop reads
        // stacks.length, so it expects a non-null stack.
        for (int i = 0, length = stacks.length; i < length; ++i) {
            builder.append("#" + i + " pc " + stacks[i].toString() + "\n");
        }
        return builder.toString();
    }

    public FrameLeakRecord(String internalNo, int leakSize, @NonNull String threadName, @NonNull FrameInfo[] stacks) {
        this.internalNo = internalNo;
        this.leakSize = leakSize;
        this.threadName = threadName;
        this.stacks = stacks;
    }

    public FrameLeakRecord() {
    }
}
