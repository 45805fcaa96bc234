/*
 * Forwards a tag and message to PLog at info level and always returns 0.
 */
package com.valdanor.kuaituantuan.permission.settings.page;

import com.tencent.mars.xlog.PLog;

public class PermissionLogger {

    public static int log(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
