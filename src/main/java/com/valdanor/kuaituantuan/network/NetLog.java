/*
 * Routes network log lines to PLog at info level and always returns 0.
 */
package com.valdanor.kuaituantuan.network;

import com.tencent.mars.xlog.PLog;

public class NetLog {
  public static int log(String tag, String log) {
    PLog.i(tag, log);
    return 0;
  }
}
