package com.valdanor.kuaituantuan.qrcode;

import com.tencent.mars.xlog.PLog;

public class QrLogAspectN {
    /**
     * Logs at info level under the given tag; always returns 0.
     */
    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
