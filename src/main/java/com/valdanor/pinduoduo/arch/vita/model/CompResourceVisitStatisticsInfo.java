/*
 * Counts how often one component's resources were visited, along with a code-start count and the
 * time of the last update. The record is Serializable and kept by @Keep.
 */
package com.valdanor.pinduoduo.arch.vita.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 访问资源次数信息
 *
 */
@Keep
public class CompResourceVisitStatisticsInfo implements Serializable {
    private String compId;

    private int codeStartCount;

    /**
     * 访问资源的次数
     */
    private int visitCount;

    /**
     * 更新时间
     */
    private long time = System.currentTimeMillis();

    public int getCodeStartCount() {
        return codeStartCount;
    }

    public String getCompId() {
        return compId;
    }

    public long getTime() {
        return time;
    }

    public int getVisitCount() {
        return visitCount;
    }

    /**
     * Zeroes both counters and restamps time with the current time, but keeps compId, so the
     * record stays tied to the same component.
     */
    public void reset() {
        codeStartCount = 0;
        visitCount = 0;
        time = System.currentTimeMillis();
    }

    public void setCodeStartCount(int codeStartCount) {
        this.codeStartCount = codeStartCount;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }
}
