/*
 * Writes the message at info level through PLog under the tag, and always returns 0.
 */
package com.valdanor.kuaituantuan.common.utils;

import com.tencent.mars.xlog.PLog;

public class LogInfoUtils {

    public static int logInfo(String tag, String message) {
        PLog.i(tag, message);
        return 0;
    }
}
