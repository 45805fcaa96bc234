package com.valdanor.kuaituantuan.order.list;

import com.tencent.mars.xlog.PLog;

public class InfoLogUtil {

    /**
     * Forwards to PLog.i with the tag unchanged; always returns 0.
     */
    public static int logInfo(String str, String str2) {
        PLog.i(str, str2);
        return 0;
    }
}
