/*
 * Event-tracking entry point that ignores both arguments and returns 0.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.activity;

public class ActivityEventStub {
   public static int track(String eventId, String properties) {
      return 0;
   }
}
