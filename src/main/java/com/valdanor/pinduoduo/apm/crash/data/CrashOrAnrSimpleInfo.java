package com.valdanor.pinduoduo.apm.crash.data;

/**
 * One entry of the crash or ANR history: when it happened and which component started the process.
 */
public class CrashOrAnrSimpleInfo {
    public long time;
    public String processStartCompName;

    public CrashOrAnrSimpleInfo(long time, String processStartCompName) {
        this.time = time;
        this.processStartCompName = processStartCompName;
    }
}
