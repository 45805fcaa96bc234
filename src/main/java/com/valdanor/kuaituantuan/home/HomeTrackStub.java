/*
 * Tracking entry point that ignores tag and message, returning 0.
 */
package com.valdanor.kuaituantuan.home;

public class HomeTrackStub {
   public static int track(String tag, String msg) {
      return 0;
   }

}
