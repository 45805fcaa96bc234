/*
 * Logs the message at info level through PLog, then returns 0.
 */
package com.valdanor.kuaituantuan.order.list;

import com.tencent.mars.xlog.PLog;

public class LogInfoHelperU {

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
