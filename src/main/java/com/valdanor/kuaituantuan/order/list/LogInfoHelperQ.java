package com.valdanor.kuaituantuan.order.list;

import com.tencent.mars.xlog.PLog;

public class LogInfoHelperQ {

    /**
     * Passes tag and message straight to PLog.i; always returns 0.
     */
    public static int logInfo(String str, String str2) {
        PLog.i(str, str2);
        return 0;
    }
}
