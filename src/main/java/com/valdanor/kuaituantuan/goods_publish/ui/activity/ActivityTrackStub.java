/*
 * Debug and error log entry points; both ignore every argument and return 0.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.activity;

public class ActivityTrackStub {
   public static int d(String tag, String msg) {
      return 0;
   }

   public static int e(String tag, String msg, Throwable throwable) {
      return 0;
   }
}
