package com.valdanor.effect.aipin_wrapper.core;

/**
 * One report of an AI engine's initialisation: its group, algorithm, business, result and times.
 */
public class AipinInitStage {
    public String eReportGroup;
    public String eAlgoType;
    public String eBizType;
    public String eReportResult;
    public boolean eIsForeground;
    public boolean ePluginWaitFlag;
    public int errorCode;
    public long fDuration;
    public long fPluginLoadTime;
    public long fPluginWaitTime;

    public static AipinInitStage copyOf(AipinInitStage other) {
        AipinInitStage copy = new AipinInitStage();
        copy.eReportGroup = other.eReportGroup;
        copy.eAlgoType = other.eAlgoType;
        copy.eBizType = other.eBizType;
        copy.eReportResult = other.eReportResult;
        copy.eIsForeground = other.eIsForeground;
        copy.ePluginWaitFlag = other.ePluginWaitFlag;
        copy.errorCode = other.errorCode;
        copy.fDuration = other.fDuration;
        copy.fPluginLoadTime = other.fPluginLoadTime;
        copy.fPluginWaitTime = other.fPluginWaitTime;
        return copy;
    }
}
