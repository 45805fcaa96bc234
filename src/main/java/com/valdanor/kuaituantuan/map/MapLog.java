/*
 * Logs an info message through PLog and always returns 0.
 */
package com.valdanor.kuaituantuan.map;

import com.tencent.mars.xlog.PLog;

public class MapLog {

  public static int logInfo(String tag, String info) {
      PLog.i(tag, info);
      return 0;
  }

}
