/*
 * Sends an info message to PLog and always returns zero.
 */
package com.valdanor.kuaituantuan.web_ant;

import com.tencent.mars.xlog.PLog;

public class WebAntInfoHelper {

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
