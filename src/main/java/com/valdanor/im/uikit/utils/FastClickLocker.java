package com.valdanor.im.uikit.utils;

import android.os.SystemClock;

/**
 * Tells a click that follows the last accepted one too closely, so a double tap acts once.
 */
public class FastClickLocker {

    private static final long DEFAULT_INTERVAL_MS = 500L;

    private final long intervalMs;
    private long lastClickTime;

    public FastClickLocker() {
        this(DEFAULT_INTERVAL_MS);
    }

    public FastClickLocker(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
