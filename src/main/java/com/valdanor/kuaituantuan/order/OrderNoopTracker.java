/*
 * Discards the key and value, records nothing and always returns 0.
 */
package com.valdanor.kuaituantuan.order;

public class OrderNoopTracker {
    public static int track(String key, String value) {
        return 0;
    }
}
