package com.valdanor.kuaituantuan.common.utils;

import android.os.SystemClock;

/**
 * App-wide guard against repeated taps: a tap that comes within the gap of the last accepted tap
 * is reported as rapid and the caller drops it. Rapid taps do not move the window on.
 */
public final class ClickThrottle {

    private static final long DEFAULT_GAP = 500L;

    private static long lastClickTime;
    private static boolean clicked;

    private ClickThrottle() {
    }

    public static boolean isRapidClick() {
        return isWithinGap(DEFAULT_GAP);
    }

    public static boolean isRapidClick(long gap) {
        return isWithinGap(gap);
    }

    public static synchronized boolean isWithinGap(long gap) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < gap) {
            return true;
        }
        clicked = true;
        lastClickTime = now;
        return false;
    }
}
