/*
 * Pairs a native library name with its total leaked bytes; toString shows that total in whatever
 * form CommonUtil.formatBytes produces rather than as a raw number.
 */
package com.valdanor.pinduoduo.apm.nleak.protocol;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import papm.util.CommonUtil;

@Keep
public class SoLeakRecord {
    @NonNull
    public String soName;
    public long totalLeak;

    public SoLeakRecord(String soName, long totalLeak) {
        this.soName = soName;
        this.totalLeak = totalLeak;
    }

    @Override
    public String toString() {
        return "SoLeakRecord{" +
                "soName='" + soName + '\'' +
                ", totalLeak=" + CommonUtil.formatBytes(totalLeak) +
                '}';
    }
}
