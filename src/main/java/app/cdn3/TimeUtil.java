/*
 * Measures elapsed time on the monotonic elapsed-realtime clock in nanoseconds and turns
 * differences into whole milliseconds.
 */
package app.cdn3;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

public final class TimeUtil {

    public static final double NANOS_TO_MILLIS = 1 / Math.pow(10, 6);
    
    public static long elapsedMillisSince(long nanos) {
        return elapsedMillisBetween(elapsedRealtimeNanos(), nanos);
    }
    
    public static long elapsedMillisBetween(long toNanos, long fromNanos) {
        // The cast truncates toward zero. For example, 2,500,000 ns times 1e-6 gives 2.5, which
        // becomes 2 ms.
        return (long) ((toNanos - fromNanos) * NANOS_TO_MILLIS);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long elapsedRealtimeNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }
}
