/*
 * Trace entry point that ignores its tag and message, returning 0.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.activity;

public class ActivityTraceStub {
   public static int track(String tag, String msg) {
      return 0;
   }
}
