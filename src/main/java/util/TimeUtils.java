package util;

import android.os.SystemClock;

/**
 * Millisecond timings on the monotonic clock: take now(), later ask how long ago it was.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public static long currentTime() {
        return now();
    }

    public static long elapsedSince(long start) {
        return now() - start;
    }

    public static long elapsed(long start) {
        return elapsedSince(start);
    }

    public static long elapsedMillis(long start) {
        return elapsedSince(start);
    }

    public static long costSince(long start) {
        return elapsedSince(start);
    }
}
