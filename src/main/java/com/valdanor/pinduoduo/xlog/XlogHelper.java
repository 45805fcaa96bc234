package com.valdanor.pinduoduo.xlog;

import android.os.Looper;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the log upload: flush mode, time zone, the Gson used for reports and a check of the
 * local date against the server time.
 */
public final class XlogHelper {
    private static final Gson GSON = new Gson();

    private XlogHelper() {
    }

    /**
     * On the main thread the appender is flushed asynchronously so the UI does not wait for disk.
     */
    public static boolean shouldFlushAsync() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @NonNull
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    @NonNull
    public static Gson getGson() {
        return GSON;
    }

    /**
     * first: whether the local calendar day differs from the day of the server-corrected time;
     * second: the server day minus the local day, in days (0 when they agree).
     */
    @NonNull
    public static Pair<Boolean, Integer> checkLocalDate() {
        long local = System.currentTimeMillis();
        long server = TimeStamp.getRealLocalTime();
        int diffDays = (int) (TimeUnit.MILLISECONDS.toDays(startOfDay(server)) - TimeUnit.MILLISECONDS.toDays(startOfDay(local)));
        return new Pair<>(diffDays != 0, diffDays);
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }
}
