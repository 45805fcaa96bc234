/*
 * Holds the arguments a business caller passes to fetch: a main biz type plus a set of extra biz
 * types, whether to download at once, a download priority, a start timestamp and whether
 * background download is allowed. setDownloadImmediately ties the priority to the immediate flag.
 * The constructor and setDownloadPriority store the priority as given, without that adjustment.
 */
package com.valdanor.pinduoduo.arch.vita.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 业务调用fetch接口的参数
 *
 */
public class FetchCompInfo implements Serializable {

    /**
     * 业务类型
     */
    private String mBizType;

    /**
     * A HashSet, so adding the same biz type twice keeps one entry; it starts empty and is
     * separate from mBizType.
     */
    private Set<String> mBizTypes = new HashSet<>();

    /**
     * 是否立即下载
     */
    private boolean mDownloadImmediately;

    /**
     * 优先级
     */
    private int mDownloadPriority;

    /**
     * 开始时间戳
     */
    private long mStartTime;

    /**
     * 是否允许后台下载
     */
    private boolean mAllowBackgroundDownload;

    public FetchCompInfo(String bizType, boolean downloadImmediately, long startTime, boolean allowBackgroundDownload, int downloadPriority) {
        mBizType = bizType;
        mDownloadImmediately = downloadImmediately;
        mStartTime = startTime;
        mAllowBackgroundDownload = allowBackgroundDownload;
        mDownloadPriority = downloadPriority;
    }

    public void addBizType(String bizType) {
        mBizTypes.add(bizType);
    }

    public String getBizType() {
        return mBizType;
    }

    /**
     * Returns the live set, so changes the caller makes to it show up in this object.
     */
    public Set<String> getBizTypes() {
        return mBizTypes;
    }

    public int getDownloadPriority() {
        return mDownloadPriority;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public boolean isAllowBackgroundDownload() {
        return mAllowBackgroundDownload;
    }

    public boolean isDownloadImmediately() {
        return mDownloadImmediately;
    }

    public void setAllowBackgroundDownload(boolean allowBackgroundDownload) {
        mAllowBackgroundDownload = allowBackgroundDownload;
    }

    public void setBizType(String bizType) {
        mBizType = bizType;
    }

    public void setDownloadImmediately(boolean downloadImmediately) {
        mDownloadImmediately = downloadImmediately;
        // Raises the priority to at least 8 when switching to immediate, and caps it at 2
        // otherwise. For example, priority 5 becomes 8 on true and 2 on false, while 10 stays 10
        // on true and 1 stays 1 on false.
        if (downloadImmediately && mDownloadPriority < 8) {
            mDownloadPriority = 8;
        } else if (!downloadImmediately && mDownloadPriority > 2) {
            mDownloadPriority = 2;
        }
    }

    public void setDownloadPriority(int downloadPriority) {
        mDownloadPriority = downloadPriority;
    }

    @Override
    public String toString() {
        return "FetchCompInfo{" +
            "mDownloadImmediately=" + mDownloadImmediately +
            ", mDownloadPriority=" + mDownloadPriority +
            ", mStartTime=" + mStartTime +
            ", mBizTypes=" + mBizTypes +
            ", mBizType='" + mBizType + '\'' +
            ", mAllowBackgroundDownload=" + mAllowBackgroundDownload +
            '}';
    }
}
