/*
 * Forwards a tag and message to PLog.i at info level and always returns 0.
 */
package com.valdanor.kuaituantuan.talvivex;

import com.tencent.mars.xlog.PLog;

/**
 * FeedsFlow模块用的调试日志工具类
 */
public class TalviVexDebugLogger {

    /**
     * 调试日志输出
     */
    public static int logDebug(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
