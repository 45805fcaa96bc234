/*
 * Writes an info line with the tag unprefixed and returns 0; nothing is reported elsewhere.
 */
package com.valdanor.kuaituantuan;

import com.tencent.mars.xlog.PLog;

public class LogInfoWriter {

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }

}
