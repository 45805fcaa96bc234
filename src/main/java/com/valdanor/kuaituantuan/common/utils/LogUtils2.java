/*
 * Writes an info-level line through PLog and always returns 0.
 */
package com.valdanor.kuaituantuan.common.utils;

import com.tencent.mars.xlog.PLog;

public class LogUtils2 {

    public static int logInfo(String alias, String message) {

        PLog.i(alias, message);
        return 0;
    }
}
