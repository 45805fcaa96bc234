package com.valdanor.pinduoduo.basekit.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;

import java.lang.reflect.Field;
import java.util.Date;

import org.json.JSONObject;

public class TimeStamp {
    /**
     * Holds local clock minus server clock in ms and is subtracted from local time. It is set by
     * the syncNetStamp overloads, while compensationTimeV2 is set only by syncSvrTimeStamp.
     */
    private static long compensationTime = 0L;

    private static long compensationTimeV2 = 0L;

    public static boolean isDebug = false;

    /**
     * 系统启动时间
     */
    public static long DEVICE_BOOT_TIMESTAMP = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    /**
     * The boot time is fixed when the class loads, so later wall-clock changes are not reflected
     * here.
     */
    public static long elapsedTimeToMillis(long elapsedTimeMillis) {
        return DEVICE_BOOT_TIMESTAMP + elapsedTimeMillis;
    }

    /**
     * Get current time stamp.
     *
     * @return in mills second.
     */
    public static Long getRealLocalTime() {
        // In debug mode the raw local clock is returned with no offset.
        return isDebug ? System.currentTimeMillis() : getRealLocalTime(System.currentTimeMillis());
    }

    /**
     * Get current time stamp.
     *
     * @return in mills second.
     */
    public static long getRealLocalTimeV2() {
        long now = System.currentTimeMillis();
        now = getMills(now) - compensationTimeV2;
        return now;
    }

    /**
     * Get a corrected timestamp.
     *
     * @param now could be a mills stamp or seconds one;
     * @return in mills second.
     */
    @Deprecated
    public static Long getRealLocalTime(long now) {
        now = getMills(now) - compensationTime;
        return now;
    }

    public static void syncNetStamp(long stamp) {
        syncNetStamp(stamp, 0);
    }

    /**
     * It must be sync stamp according to the server_time in json message.
     *
     * @param stamp     server time stamp.
     * @param transTime the time it is transed.
     */
    @Deprecated
    public static void syncNetStamp(long stamp, long transTime) {
        stamp = getMills(stamp);
        // Example: local 10000, server 9000 and transTime 200 give 800, so getRealLocalTime then
        // returns 9200.
        compensationTime = System.currentTimeMillis() - stamp - transTime;
    }

    public static void syncSvrTimeStamp(long stamp) {
        stamp = getMills(stamp);
        compensationTimeV2 = System.currentTimeMillis() - stamp;
    }

    /**
     * It must be sync stamp according to the server_time in json object.
     *
     * @param obj object holding a server_time field.
     */
    public static void syncNetStamp(Object obj) {
        if (obj == null) {
            return;
        }
        Class clazz = obj.getClass();
        try {
            // Only a field declared on the object's own class is found, not one inherited. Any
            // failure leaves the offset unchanged. String values of 0 or less are ignored, and
            // types other than String and Long are ignored.
            Field field = clazz.getDeclaredField("server_time");
            field.setAccessible(true);
            Object value = field.get(obj);
            if (value == null) {
                return;
            }
            if (value instanceof String) {
                long timeStamp = NumberUtil2.parseLong((String) value);
                if (timeStamp > 0) {
                    syncNetStamp(timeStamp);
                }
            } else if (value instanceof Long) {
                syncNetStamp(((Long) value).longValue());
            }
        } catch (Exception e) {
            return;
        }
    }

    public static void syncNetStamp(String json) {
        // Bodies shorter than 20 or longer than 1000 chars are skipped without parsing.
        if (json == null || json.length() < 20 || json.length() > 1000) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String serverTime = jsonObject.optString("server_time");
            if (TextUtils.isEmpty(serverTime)) {
                return;
            }
            long timeStamp = NumberUtil2.parseLong(serverTime);
            if (timeStamp > 0) {
                syncNetStamp(timeStamp);
            }
        } catch (Exception e) {
            return;
        }
    }

    public static void syncNetStamp(Date date) {
        if (date == null) {
            return;
        }
        syncNetStamp(date.getTime());
    }

    /**
     * Get mills from time stamp, whether it is UTC or Mills time stamp.
     */
    public static long getMills(long now) {
        if (!isMills(now)) {
            now *= 1000L;
        }
        return now;
    }

    /**
     * Seconds or mills.
     */
    public static boolean isMills(long now) {
        // Values below one 365-day year in ms (31536000000) are treated as seconds. Current epoch
        // seconds fall in that range and get multiplied, while epoch millis do not. Zero and
        // negative values count as seconds too.
        long yearMill = 365L * 24L * 3600L * 1000L;
        long year = now / yearMill;
        return year > 0;
    }
}
