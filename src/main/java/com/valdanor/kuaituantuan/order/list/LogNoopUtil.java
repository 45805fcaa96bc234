package com.valdanor.kuaituantuan.order.list;

public class LogNoopUtil {

    // Logging is suppressed here.
    public static int ignoreLog(String str, String str2) {
         // Both arguments are discarded and the result is always 0.
         return 0;
    }
}
