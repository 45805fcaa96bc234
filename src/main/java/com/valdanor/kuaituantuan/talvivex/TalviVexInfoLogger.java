/*
 * Writes a tag and message through PLog.i, then returns 0.
 */
package com.valdanor.kuaituantuan.talvivex;

import com.tencent.mars.xlog.PLog;

public class TalviVexInfoLogger {
    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
