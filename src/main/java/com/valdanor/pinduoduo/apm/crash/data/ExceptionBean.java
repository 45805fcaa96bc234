/*
 * Holds the data of one crash report in plain fields, which are filled through setters and read
 * through getters when the report is built and logged. Two thread lists are kept as JSON text and
 * parsed again on each read; every other field is stored and returned as given. @Keep stops code
 * shrinking from removing or renaming the class, and Serializable lets it be written with Java
 * serialization.
 */
package com.valdanor.pinduoduo.apm.crash.data;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.core.PapmLog;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@Keep
public class ExceptionBean implements Serializable {
    /**
     * Holds JSON array text, never a JSONArray. It is null until set, and it becomes "" when the
     * setter gets null.
     */
    private String allThreadNameAndPriority;
    private String appVersion;
    /**
     * Float fields default to 0 when never set. No unit or range is enforced here.
     */
    private float availMemory;
    private float availableInternalStorageSize;
    private String channel;
    private String crashProcessName;
    /**
     * CrashWrongProcessor hashes this text with MD5 to key its upload rate limit, so the same text
     * always gives the same key.
     */
    private String crashStacks;
    private long crashThreadId;
    private String crashThreadName;
    private long crashTime;
    private int crashType;
    private String id;
    private String detailVersionCode;
    private boolean isAppForeground;
    private boolean isAppStartByUser;
    private String exceptionInfo;
    private String exceptionName;
    private String processMemoryInfo;
    /**
     * Read and written only through getSdCardFreeSize and setSdCardFreeSize.
     */
    private float fsdCardFreeSize;
    private int pid;
    private String userId;
    private long liveTime;
    private String internalNo;
    private String subType;

    private boolean userActionSign;
    /**
     * Stored as JSON text in the same way as allThreadNameAndPriority.
     */
    private String threadBases;
    private float totalMemory;
    private String logcat;
    private String pageLog;
    /**
     * May be null. The getter returns this map itself, so a caller's changes to it show up in this
     * object.
     */
    @Nullable
    private Map<String, String> extraInfo;

    /**
     * Has three outcomes. Null or empty text gives a new empty array, valid text gives a freshly
     * parsed array, and malformed text is logged and gives null, so callers must handle null. Each
     * call parses again, so edits to a returned array are not kept; for example, the text "[1,2]"
     * yields a new two-element array on every call.
     */
    public JSONArray getAllThreadNameAndPriority() {
        if (TextUtils.isEmpty(allThreadNameAndPriority)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(allThreadNameAndPriority);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm.ExceptionBean", "getAllThreadNameAndPriority format error.", e);
        }
        return null;
    }

    /**
     * Follows the same rules as getAllThreadNameAndPriority: an empty array for missing text and
     * null for malformed text.
     */
    public JSONArray getThreadBases() {
        if (TextUtils.isEmpty(threadBases)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(threadBases);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm.ExceptionBean", "getThreadBases format fail.", e);
        }
        return null;
    }

    /**
     * Stores the array's toString text, so later edits to the passed array are not seen. Null is
     * stored as "", which the getter turns into an empty array.
     */
    public void setAllThreadNameAndPriority(JSONArray allThreadNameAndPriority) {
        this.allThreadNameAndPriority = allThreadNameAndPriority == null ? "" : allThreadNameAndPriority.toString();
    }

    /**
     * A null argument is still handled and stored as "", as in setAllThreadNameAndPriority.
     */
    public void setThreadBases(@NonNull JSONArray threadBases) {
        this.threadBases = threadBases == null ? "" : threadBases.toString();
    }

    public String getAppVersion() {
        return appVersion;
    }

    public float getAvailMemory() {
        return availMemory;
    }

    public float getAvailableInternalStorageSize() {
        return availableInternalStorageSize;
    }

    public String getChannel() {
        return channel;
    }

    public String getCrashProcessName() {
        return crashProcessName;
    }

    public String getCrashStacks() {
        return crashStacks;
    }

    public long getCrashThreadId() {
        return crashThreadId;
    }

    public String getCrashThreadName() {
        return crashThreadName;
    }

    public long getCrashTime() {
        return crashTime;
    }

    public int getCrashType() {
        return crashType;
    }

    public String getDetailVersionCode() {
        return detailVersionCode;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    @Nullable
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public String getId() {
        return id;
    }

    public String getInternalNo() {
        return internalNo;
    }

    public long getLiveTime() {
        return liveTime;
    }

    public String getLogcat() {
        return logcat;
    }

    public String getPageLog() {
        return pageLog;
    }

    public int getPid() {
        return pid;
    }

    public String getProcessMemoryInfo() {
        return processMemoryInfo;
    }

    public float getSdCardFreeSize() {
        return fsdCardFreeSize;
    }

    public String getSubType() {
        return subType;
    }

    public float getTotalMemory() {
        return totalMemory;
    }

    public boolean getUserActionSign() {
        return userActionSign;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAppForeground() {
        return isAppForeground;
    }

    public boolean isAppStartByUser() {
        return isAppStartByUser;
    }

    public void setAppForeground(boolean appForeground) {
        isAppForeground = appForeground;
    }

    public void setAppStartByUser(boolean appStartByUser) {
        isAppStartByUser = appStartByUser;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAvailMemory(float availMemory) {
        this.availMemory = availMemory;
    }

    public void setAvailableInternalStorageSize(float availableInternalStorageSize) {
        this.availableInternalStorageSize = availableInternalStorageSize;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCrashProcessName(String crashProcessName) {
        this.crashProcessName = crashProcessName;
    }

    public void setCrashStacks(String crashStacks) {
        this.crashStacks = crashStacks;
    }

    public void setCrashThreadId(long crashThreadId) {
        this.crashThreadId = crashThreadId;
    }

    public void setCrashThreadName(String crashThreadName) {
        this.crashThreadName = crashThreadName;
    }

    public void setCrashTime(long crashTime) {
        this.crashTime = crashTime;
    }

    public void setCrashType(int crashType) {
        this.crashType = crashType;
    }

    public void setDetailVersionCode(String detailVersionCode) {
        this.detailVersionCode = detailVersionCode;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    /**
     * Keeps the given reference without copying, so the caller's later changes to that map appear
     * here.
     */
    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInternalNo(String internalNo) {
        this.internalNo = internalNo;
    }

    public void setLiveTime(long liveTime) {
        this.liveTime = liveTime;
    }

    public void setLogcat(String logcat) {
        this.logcat = logcat;
    }

    public void setPageLog(String pageLog) {
        this.pageLog = pageLog;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setProcessMemoryInfo(String processMemoryInfo) {
        this.processMemoryInfo = processMemoryInfo;
    }

    public void setSdCardFreeSize(float fsdCardFreeSize) {
        this.fsdCardFreeSize = fsdCardFreeSize;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTotalMemory(float totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setUserActionSign(boolean userActionSign) {
        this.userActionSign = userActionSign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints identity, exception, stack, thread, time, version and start fields. It leaves out
     * memory, storage, logcat, pageLog, the thread lists, extraInfo, userId, pid, channel, subType
     * and processMemoryInfo. A null string prints as 'null', so an unset id gives id='null'.
     * crashStacks is included in full, so the result can be long when logged.
     */
    @Override
    public String toString() {
        return "ExceptionBean{" +
                "id='" + id + '\'' +
                ", crashType=" + crashType +
                ", exceptionName='" + exceptionName + '\'' +
                ", exceptionInfo='" + exceptionInfo + '\'' +
                ", crashStacks='" + crashStacks + '\'' +
                ", crashProcessName='" + crashProcessName + '\'' +
                ", crashThreadName='" + crashThreadName + '\'' +
                ", crashThreadId=" + crashThreadId +
                ", crashTime=" + crashTime +
                ", liveTime=" + liveTime +
                ", appVersion='" + appVersion + '\'' +
                ", detailVersionCode='" + detailVersionCode + '\'' +
                ", internalNo='" + internalNo + '\'' +
                ", isAppStartByUser=" + isAppStartByUser +
                ", userActionSign=" + userActionSign +
                ", isAppForeground=" + isAppForeground +
                '}';
    }
}
