/*
 * Log entry point that discards tag, message and throwable, returning 0.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.activity;

public class ActivityLogStub {
   public static int log(String tag, String msg, Throwable t) {
      return 0;
   }
}
