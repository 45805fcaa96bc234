/*
 * Logs the error through PLog under a "LogAop-" tag, then reports a LogException of "tag:content"
 * to CrashPlugin; returns 0.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class WidgetErrorReporter {
   public static int e(String tag, String content, Throwable throwable) {
      PLog.e("LogAop-" + tag, content, throwable);
      CrashPlugin.getInstance().reportException(new LogException(tag + ":" + content, throwable));

      return 0;
   }

}
