/*
 * Writes info-level messages to PLog under the given tag and returns 0.
 */
package com.valdanor.kuaituantuan.order.list;

import com.tencent.mars.xlog.PLog;

public class LogInfoHelper {

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
