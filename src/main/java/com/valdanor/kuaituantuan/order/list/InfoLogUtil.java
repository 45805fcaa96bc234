/*
 * Writes an info-level entry to PLog under the given tag and always returns 0.
 */
package com.valdanor.kuaituantuan.order.list;

import com.tencent.mars.xlog.PLog;

public class InfoLogUtil {

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
