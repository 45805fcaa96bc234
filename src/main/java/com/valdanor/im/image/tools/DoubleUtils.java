package com.valdanor.im.image.tools;

import android.os.SystemClock;

/**
 * Tells a second tap that follows the first too closely.
 */
public final class DoubleUtils {

    private static final long TIME_INTERVAL_MS = 800L;
    private static long sLastClickTime;

    private DoubleUtils() {
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < TIME_INTERVAL_MS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
