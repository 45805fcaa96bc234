package com.valdanor.kuaituantuan.qrcode;

import com.tencent.mars.xlog.PLog;

public class QrLogAspectL {
    /**
     * Logs at info level with str as the tag; always returns 0.
     */
    public static int logInfo(String str, String str2) {
        PLog.i(str, str2);
        return 0;
    }
}
