/*
 * Writes an error line under a LogAop- prefixed tag and reports the same text as a LogException to
 * the crash plugin.
 */
package com.valdanor.kuaituantuan.webview.popup;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogReporter {

    public static int logError(String tag, String log) {
        PLog.e("LogAop-" + tag, log);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + log));
        return 0;
    }
}
