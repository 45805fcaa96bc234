package com.valdanor.kuaituantuan.order.list;

public class LogStubUtil {
    // Logging is suppressed here.
    public static int ignoreLog(String tag, String msg, Throwable th) {
        // Tag, message and Throwable are all dropped; the result is always 0.
        return 0;
    }
}
