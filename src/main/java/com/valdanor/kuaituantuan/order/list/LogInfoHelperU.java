package com.valdanor.kuaituantuan.order.list;

import com.tencent.mars.xlog.PLog;

public class LogInfoHelperU {

    public static int logInfo(String str, String str2) {
        // Forwards tag and message to PLog.i unchanged; the result is always 0.
        PLog.i(str, str2);
        return 0;
    }
}
