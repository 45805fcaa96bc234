package com.valdanor.router.util;

import com.tencent.mars.xlog.PLog;

/**
 * 路由系统的日志。
 */
public final class RLog {
    private static final String TAG = "Router";

    private RLog() {
    }

    public static void i(String msg) {
        PLog.i(TAG, msg);
    }

    public static void w(String msg) {
        PLog.w(TAG, msg);
    }

    public static void e(String msg) {
        PLog.e(TAG, msg);
    }

    public static void e(Throwable t) {
        PLog.e(TAG, t);
    }
}
