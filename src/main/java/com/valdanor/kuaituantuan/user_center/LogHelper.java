/*
 * Passes tag and message to PLog.i at info level, then returns 0.
 */
package com.valdanor.kuaituantuan.user_center;

import com.tencent.mars.xlog.PLog;

public class LogHelper {

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
