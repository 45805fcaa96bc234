/*
 * Discards the tag and message, logs nothing and always returns 0.
 */
package com.valdanor.kuaituantuan.order;

public class OrderNoopLogger {
    public static int log(String tag, String msg) {
        return 0;
    }
}
