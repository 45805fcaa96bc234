/*
 * Behaves like LogInfoUtils: it logs the message at info level through PLog and returns 0.
 */
package com.valdanor.kuaituantuan.common.utils;

import com.tencent.mars.xlog.PLog;

public class LogInfoUtilsAlt {

    public static int logInfo(String tag, String message) {
        PLog.i(tag, message);
        return 0;
    }
}
