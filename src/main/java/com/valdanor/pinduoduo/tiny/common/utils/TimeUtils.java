/*
 * Gives server time by subtracting offsetMillis from the local clock, unless useLocalTime is set.
 * toMillis accepts timestamps in seconds or milliseconds.
 */
package com.valdanor.pinduoduo.tiny.common.utils;

import android.os.SystemClock;

/**
 * 时间工具类
 *
 * @see #currentServerTime()
 */
public class TimeUtils {

    public static final long bootTimeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
    public static long lastSyncTime = 0L;

    /**
     * Local minus server milliseconds: a value of 500 makes currentServerTime read 500 ms behind
     * the local clock.
     */
    public static long offsetMillis;

    /**
     * 为 true 时 currentServerTime 直接返回本地系统时间
     */
    public static boolean useLocalTime;

    /**
     * 获取当前服务器时间的毫秒数。
     */
    public static Long currentServerTime() {
        if (useLocalTime) {
            return System.currentTimeMillis();
        }
        return toServerMillis(System.currentTimeMillis());
    }

    @Deprecated
    public static Long toServerMillis(long timestamp) {
        return toMillis(timestamp) - offsetMillis;
    }

    /**
     * 是否是毫秒数，判断依据为：数值是否不小于一年的毫秒数
     */
    public static boolean isMillis(long number) {
        // The threshold is 31,536,000,000 ms. 1,700,000,000,000 counts as milliseconds, while
        // 1,700,000,000 does not and toMillis multiplies it by 1000.
        return number / (1000L * 60 * 60 * 24 * 365) > 0;
    }


    /**
     * 转换为毫秒
     */
    public static long toMillis(long timestamp) {
        return isMillis(timestamp) ? timestamp : timestamp * 1000L;
    }

}
