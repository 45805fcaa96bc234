/*
 * Estimates current server time as the last server timestamp plus the monotonic time elapsed since
 * it was recorded. Until set is called, the starting point is the device's wall clock at class
 * load.
 */
package com.valdanor.im.base;

import android.os.SystemClock;

import com.valdanor.im.logger.Log;

public class SyncServerTime {

    private static final String TAG = "SyncServerTime";

    private static long sServerTime = System.currentTimeMillis();

    private static long sSystemTime = SystemClock.elapsedRealtime();

    public static synchronized long get() {
        // elapsedRealtime is unaffected by wall-clock changes: after set(1000000), a call 2500 ms
        // later returns 1002500.
        long deltaTs = SystemClock.elapsedRealtime() - sSystemTime;
        return sServerTime + deltaTs;
    }

    public static synchronized void set(long serverTime) {
        sServerTime = serverTime;
        sSystemTime = SystemClock.elapsedRealtime();
        Log.i(TAG, "currentServerTime:%d", sServerTime);
    }

    /**
     * 获取当前秒
     */
    public static long currentTimeSeconds() {
        // Truncating division, so 1002500 ms gives 1002.
        return get() / 1000;
    }

}
