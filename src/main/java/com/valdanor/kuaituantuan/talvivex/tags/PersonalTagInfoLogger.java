/*
 * logInfo writes the message through PLog.i under the given tag, then returns 0.
 */
package com.valdanor.kuaituantuan.talvivex.tags;

import com.tencent.mars.xlog.PLog;

public class PersonalTagInfoLogger {
    public static int logInfo(String tag, String message) {
        PLog.i(tag, message);
        return 0;
    }
}
