package com.valdanor.pinduoduo.volantis.kenithelper.support;

import com.valdanor.core.log.Logger;

/**
 * 记下补丁最近一次的状态，并在变化时上报。
 */
public final class PatchStatusTracker {
    private static final String TAG = "Upgrade.PatchStatusTracker";

    /** 加载成功 */
    public static final int STATUS_LOADED = 0;
    /** 补丁文件或目录不可用 */
    public static final int STATUS_FILE_ERROR = 1;
    /** 补丁校验不通过 */
    public static final int STATUS_CHECK_FAIL = 2;
    /** 其它加载错误 */
    public static final int STATUS_LOAD_ERROR = 3;

    private static volatile int lastStatus = -1;

    private PatchStatusTracker() {
    }

    /**
     * 加载错误码（负数）对应的状态：-1 到 -4 为文件问题，-5 到 -9 为校验失败，其余为加载错误。
     */
    public static int fromLoadErrorCode(int errorCode) {
        if (errorCode == 0) {
            return STATUS_LOADED;
        }
        if (errorCode <= -1 && errorCode >= -4) {
            return STATUS_FILE_ERROR;
        }
        if (errorCode <= -5 && errorCode >= -9) {
            return STATUS_CHECK_FAIL;
        }
        return STATUS_LOAD_ERROR;
    }

    public static void track(int status) {
        if (status == lastStatus) {
            return;
        }
        lastStatus = status;
        Logger.i(TAG, "patch status: %d", status);
        if (status != STATUS_LOADED) {
            KenitErrorReporter.report(10070 + status, "patch status " + status);
        }
    }

    public static int getLastStatus() {
        return lastStatus;
    }
}
