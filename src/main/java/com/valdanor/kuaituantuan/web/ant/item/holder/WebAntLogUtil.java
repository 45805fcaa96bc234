/*
 * Forwards a warning and its throwable to PLog and always returns zero.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder;

import com.tencent.mars.xlog.PLog;

public class WebAntLogUtil {

    public static int logWarning(String tag, String msg, Throwable th) {
        PLog.w(tag, msg, th);
        return 0;
    }
}
