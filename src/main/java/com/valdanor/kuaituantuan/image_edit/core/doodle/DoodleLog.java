/*
 * Sends doodle debug messages to PLog at info level and always returns 0.
 */
package com.valdanor.kuaituantuan.image_edit.core.doodle;

import com.tencent.mars.xlog.PLog;

public class DoodleLog {
    public static int log(String tag, String content) {
        PLog.i(tag, content);
        return 0;
    }
}
