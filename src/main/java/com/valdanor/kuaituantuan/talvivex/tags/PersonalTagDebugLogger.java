/*
 * logDebug writes the message at info level through PLog.i, then returns 0.
 */
package com.valdanor.kuaituantuan.talvivex.tags;

import com.tencent.mars.xlog.PLog;

public class PersonalTagDebugLogger {
    public static int logDebug(String tag, String message) {
        PLog.i(tag, message);
        return 0;
    }
}
