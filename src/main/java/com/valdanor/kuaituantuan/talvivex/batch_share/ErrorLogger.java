/*
 * Its static logError takes a tag, a message and a throwable and returns 0.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share;

public class ErrorLogger {
    public static int logError(String tag, String message, Throwable e) {
        return 0;
    }
}
