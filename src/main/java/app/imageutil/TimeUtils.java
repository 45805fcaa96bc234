package app.imageutil;

import android.os.SystemClock;

/**
 * Millisecond timings of the image loads, on the monotonic clock.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public static long elapsedSince(long start) {
        return now() - start;
    }

    public static long interval(long current, long last) {
        return current - last;
    }
}
