/*
 * Holds one component's per-day usage record: a cold-start counter, a day count, an update
 * timestamp, and the current and previous used flags. The record is Serializable and kept by
 * @Keep. Callers flip the used flag through setUsed, which is the only place coldCount changes on
 * its own.
 */
package com.valdanor.pinduoduo.arch.vita.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 组件每日使用统计信息
 */
@Keep
public class CompDailyUsageStatisticsInfo implements Serializable {
    /**
     * 冷启动次数，由使用变为未使用时置为1
     */
    private int coldCount = 0;
    /**
     * 使用天数
     */
    private int days = 0;
    /**
     * 更新时间
     */
    private long time = System.currentTimeMillis();

    /**
     * 是否被使用
     */
    private boolean used;
    /**
     * 上次是否被使用
     */
    private boolean lastUsed;

    public int getColdCount() {
        return coldCount;
    }

    public int getDays() {
        return days;
    }

    public long getTime() {
        return time;
    }

    public boolean isLastUsed() {
        return lastUsed;
    }

    public boolean isUsed() {
        return used;
    }

    /**
     * Restamps time with the current time and replaces days; coldCount and both used flags keep
     * their values.
     */
    public void reset(int days) {
        this.time = System.currentTimeMillis();
        this.days = days;
    }

    public void setColdCount(int coldCount) {
        this.coldCount = coldCount;
    }

    public void setLastUsed(boolean lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUsed(boolean used) {
        // Only a change from used to unused sets coldCount to 1; going from unused to used, or
        // setting the same value again, leaves the counter alone.
        if (this.used && !used) {
            coldCount = 1;
        }
        this.used = used;
    }
}
