/*
 * Writes an info-level line through PLog and always returns 0.
 */
package com.valdanor.kuaituantuan.common.base;

import com.tencent.mars.xlog.PLog;

public class LogUtils2 {

    public static int log(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
