/*
 * Mutable result of one fix attempt, filled in step by step by BuildInSoFixManager and dispatched
 * through SoReportManager from the background path once a status has been set.
 */
package com.melvetor.android.common.util.so;

import androidx.annotation.Nullable;

public class BuildInSoFixReport {
    @Nullable
    public String soName;
    /**
     * 0：初始值  1：修复成功  2：修复失败  3：跳过  4：跳过后校验通过
     */
    public int status;
    public int finishType;
    /**
     * 1：apk md5 != app md5
     * 2：app md5 为空
     * 4：apk md5 == app md5
     */
    public int fixType;
    /**
     * 1：当前线程同步修复
     * 2：后台线程异步修复
     */
    public int resultCode;
    /**
     * 耗时
     */
    public long costTime;

    /**
     * Copied from the stored record in loadValidInfo, like soName, errorMsg and version.
     */
    public boolean loadThread;

    @Nullable
    public String errorMsg;

    @Nullable
    public String version;

    /**
     * Holds reasons such as "already done", "30s limit" or "not hit", or the message returned by
     * copyAndVerifySo.
     */
    @Nullable
    public String skipReason;

    /**
     * 命中了规则的 pattern
     */
    @Nullable
    public String matchedPattern;

    /**
     * 备注
     */
    @Nullable
    public String extra;

    public int getStatus() {
        return status;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    public void setSoName(@Nullable String soName) {
        this.soName = soName;
    }

    public void setFixType(int fixType) {
        this.fixType = fixType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }
    
    public void setLoadThread(boolean loadThread) {
        this.loadThread = loadThread;
    }

    public void setErrorMsg(@Nullable String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setVersion(@Nullable String version) {
        this.version = version;
    }

    public void setSkipReason(@Nullable String skipReason) {
        this.skipReason = skipReason;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }

    public void setMatchedPattern(@Nullable String matchedPattern) {
        this.matchedPattern = matchedPattern;
    }

    public void setExtra(@Nullable String extra) {
        this.extra = extra;
    }
}
