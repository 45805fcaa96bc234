package com.valdanor.kuaituantuan.order.list;

public class LogNoopUtil {

    // Logging is suppressed here.
    public static int ignoreLog(String tag, String msg) {
         // Both arguments are discarded and the result is always 0.
         return 0;
    }
}
