/*
 * Thin wrapper over PLog.i that always returns 0.
 */
package com.valdanor.kuaituantuan.common.activity;

import com.tencent.mars.xlog.PLog;

public class PageLogger {

    public static int info(String tag, String message) {
        PLog.i(tag, message);
        return 0;
    }
}
