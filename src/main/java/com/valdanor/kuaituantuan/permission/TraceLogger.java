/*
 * Writes an info line to PLog under the given tag and returns 0, the same as InfoLogger.
 */
package com.valdanor.kuaituantuan.permission;

import com.tencent.mars.xlog.PLog;

public class TraceLogger {
    public static int logInfo(String tag, String message) {
        PLog.i(tag, message);
        return 0;
    }
}
