/*
 * Writes an info message through PLog and always returns 0.
 */
package com.valdanor.kuaituantuan.order;

import com.tencent.mars.xlog.PLog;

public class OrderLogger {
    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
