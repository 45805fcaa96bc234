/*
 * Formats epoch timestamps into fixed-pattern strings, builds relative labels such as "yesterday
 * HH:mm" or "N分钟前", and compares instants by calendar day or year in the default time zone.
 * Several entry points accept seconds or milliseconds and normalize through getMills. Only
 * getCurrentTime reuses the static sdf. The other formatting methods build a fresh
 * SimpleDateFormat on each call.
 */
package com.valdanor.im.common.utils;

import android.annotation.SuppressLint;

import com.valdanor.im.base.SyncServerTime;
import com.valdanor.im.common.R;
import com.valdanor.im.logger.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * 以秒作为单位的时间间隔.
     */
    public static final int MINUTE = 60;
    public static final int HOUR = 60 * MINUTE;
    public static final int DAY = 24 * HOUR;
    public static final int WEEK = 7 * DAY;
    public static final int MONTH = 30 * DAY;
    public static final int YEAR = 365 * DAY;
    public static final int HOUR_IN_MILLI = 60 * 60 * 1000;

    /**
     * Millisecond counterparts of the second-based constants, declared long so the products stay
     * long: YEAR_LEVEL_VALUE is 31,536,000,000, which would overflow an int, and it is the cutoff
     * isMills uses.
     */
    private static final long SECOND_LEVEL_VALUE = 1000L;
    private static final long MINUTE_LEVEL_VALUE = 60 * SECOND_LEVEL_VALUE;
    private static final long HOUR_LEVEL_VALUE = 60 * MINUTE_LEVEL_VALUE;
    private static final long DAY_LEVEL_VALUE = 24 * HOUR_LEVEL_VALUE;
    private static final long MONTH_LEVEL_VALUE = 30 * DAY_LEVEL_VALUE;
    private static final long YEAR_LEVEL_VALUE = 365 * DAY_LEVEL_VALUE;
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_YEAR = "yyyy";
    private static final String FORMAT_DATE1_TIME = "yyyy/MM/dd HH:mm";
    private static final String FORMAT_DATE_NO_YEAR = "MM/dd";
    private static final String FORMAT_DATE_TIME_MIN_SEC = "HH:mm:ss";
    private static final String FORMAT_DATE_TIME_SECOND = "yyyy/MM/dd HH:mm:ss";
    private static final String FORMAT_MONTH_DAY = "MM月dd日";


    private static final String FORMAT_MONTH_DAY_TIME = "MM月dd日  hh:mm";
    private static final String FORMAT_MONTH_DAY_TIME_24 = "M月d日  HH:mm";
    private static final String FORMAT_DATE_SPRIT = "yyyy/MM/dd";


    private static final String FORMAT_DATE_SHORT = "yy-MM-dd";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_TIME = "HH:mm";
    private static final String TAG = "DateUtil";

    /**
     * SimpleDateFormat keeps mutable state and this instance has its pattern rewritten on each
     * use, so only the synchronized getCurrentTime touches it.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat sdf = new SimpleDateFormat();

    /**
     * Always multiplies by 1000, so the argument must be seconds; unlike getFormatTime it does not
     * go through getMills.
     */
    public static String formatDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(time * 1000L);
        String timeS = simpleDateFormat.format(date);
        return simpleDateFormat.format(date);
    }

    public static String getCurrentDate(long time) {
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_DATE_SPRIT);
        return df.format(new Date(time));
    }

    public static String getCurrentDateWithoutYear(long time) {
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_DATE_NO_YEAR);
        return df.format(new Date(time));
    }

    /**
     * A null, empty or blank format falls back to yyyy-MM-dd HH:mm. The method is synchronized
     * because applyPattern and format share sdf, and a concurrent call could otherwise format with
     * another caller's pattern.
     */
    public static synchronized String getCurrentTime(String format) {
        if (format == null || format.trim().equals("")) {
            sdf.applyPattern(FORMAT_DATE_TIME);
        } else {
            sdf.applyPattern(format);
        }
        return sdf.format(new Date());
    }

    @Deprecated
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
        return getDescriptionTimeFromTimestamp(timestamp, System.currentTimeMillis());
    }

    public static String getDurationByMs(long durationMs, Locale locale) {
        return getDurationByMs(durationMs, locale, true);
    }

    /**
     * Treats the duration as an instant after the epoch so HH:mm:ss reads as elapsed time, then
     * strips a zero hour: 65,000 ms gives 00:01:05 and then 01:05, while 3,725,000 ms stays
     * 01:02:05. HH is hour of day, so only durations under 24 hours come out as written.
     */
    public static String getDurationByMs(long durationMs, Locale locale, boolean withZero) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", locale);
        //这行代码一定要添加，否则北京时间会和标准时间失去8小时
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String formatted = sdf.format(durationMs);
        if (formatted.length() == 8 && formatted.startsWith("00:")) {
            formatted = formatted.substring(3);
        }
        // 如果withZero为true，当且仅当时长等于标准时间时，也需要显示格式化的时间00:01
        if (withZero && formatted.equals("00:00")) {
            return "00:01";
        }
        return formatted;
    }

    /**
     * Negative input gives "". Otherwise the value is normalized to milliseconds and tested
     * against today, yesterday, then the year of SyncServerTime.get(), in that order. The first
     * test that matches chooses the form, e.g. MM/dd HH:mm within that year and yyyy/MM/dd HH:mm
     * before it. Today and yesterday are judged by the device clock.
     */
    public static String getFormatTime(long timeStamp) {
        if(timeStamp < 0) {
            return "";
        }
        String date;
        timeStamp = getMills(timeStamp);
        String hourMin = getHourAndMin(timeStamp);

        if (isToday(timeStamp)) {
            date = hourMin;
        } else if (isYesterday(timeStamp)) {
            date = StringUtils.getAppendString(ResourceUtils.getString(R.string.common_time_yesterday), " ", hourMin);
        } else if (isSameYear(SyncServerTime.get(), timeStamp)) {
            date = StringUtils.getAppendString(getCurrentDateWithoutYear(timeStamp), " ", hourMin);
        } else {
            date = StringUtils.getAppendString(getCurrentDate(timeStamp), " ", hourMin);
        }
        return date;
    }

    public static String getHourAndMin(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TIME);
        return sdf.format(new Date(time));
    }

    public static String getMessageRecordTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(new Date(time));
    }

    public static String getMinAndSec(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_TIME_MIN_SEC);
        return sdf.format(new Date(time));
    }

    public static String getMonthDayHourMinute(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_MONTH_DAY_TIME_24);
        return sdf.format(new Date(time));
    }

    public static String getTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_TIME_SECOND);
        return sdf.format(new Date(time));
    }

    public static String getTimeByPattern(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }

    public static String getTimeWithOutYear(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

    public static String getYearMonthDayHourMinute(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(new Date(time));
    }

    /**
     * Expects milliseconds; neither this nor isSameYear or isToday applies getMills.
     */
    public static boolean isSameDay(long time1, long time2) {
        Date day1 = new Date(time1);
        Date day2 = new Date(time2);
        return isSameDay(day1, day2);
    }

    public static boolean isSameYear(long time1, long time2) {
        Date day1 = new Date(time1);
        Date day2 = new Date(time2);
        return isSameYear(day1, day2);
    }

    public static boolean isToday(long time) {
        return isToday(new Date(time));
    }

    /**
     * Formatting to yyyy-MM-dd and parsing back moves time to midnight of its local day before the
     * one-day shift. Input is taken as milliseconds. Any failure is logged and reported as false.
     */
    public static boolean isYesterday(long time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA);
            String date = sdf.format(new Date(time));
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            Calendar oneDayAgo = Calendar.getInstance();
            oneDayAgo.setTime(sdf.parse(date));
            // shift the given day forward by one so that a year boundary is handled too
            oneDayAgo.add(Calendar.DAY_OF_YEAR, 1);
            return oneDayAgo.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && oneDayAgo.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        } catch (Throwable throwable) {
            Log.printErrorStackTrace(TAG, "isYesterday", throwable);
            return false;
        }
    }

    /**
     * Normalizes with getMills, then formats and reparses with strFormat, so fields the pattern
     * lacks are reset; with yy-MM-dd the result is local midnight. A failed reparse yields null
     * from stringToDate.
     */
    public static Date longToDate(long time, String strFormat) {
        long timeMill = getMills(time);
        String sDate = dateToString(new Date(timeMill), strFormat);
        return stringToDate(sDate, strFormat);
    }

    /**
     * 将长时间格式时间转换为字符串时间. yy-MM-dd
     */
    public static String longToString(long lSecond) {
        long lSecond2 = lSecond * 1000;
        Date date = longToDate(lSecond2, FORMAT_DATE_SHORT);
        return dateToString(date, FORMAT_DATE_SHORT);
    }

    /**
     * A ParseException prints its stack trace and returns null, so callers must handle a null
     * Date.
     */
    public static Date stringToDate(String dateString, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar day1 = Calendar.getInstance();
        Calendar day2 = Calendar.getInstance();
        day1.setTime(date1);
        day2.setTime(date2);
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.DAY_OF_YEAR) == day2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(Date date1, Date date2) {
        Calendar day1 = Calendar.getInstance();
        Calendar day2 = Calendar.getInstance();
        day1.setTime(date1);
        day2.setTime(date2);
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR);
    }

    public static boolean isToday(Date date) {
        Date today = new Date();
        return isSameDay(today, date);
    }

    /**
     * Normalizes both ends, so seconds and milliseconds may be mixed, then uses the largest unit
     * the gap strictly exceeds. Example: 90 s gives 90 / 60 = 1, so 1分钟前. Exactly 60 s, or endTime
     * before startTime, gives 刚刚.
     */
    @Deprecated
    public static String getDescriptionTimeFromTimestamp(long startTime, long endTime) {
        long distance = getMills(endTime) - getMills(startTime);
        long second = distance / 1000;
        String description = "";

        if (second > YEAR) {
            description = second / YEAR + "年前";
        } else if (second > MONTH) {
            description = second / MONTH + "个月前";
        } else if (second > DAY) {
            description = second / DAY + "天前";
        } else if (second > HOUR) {
            description = second / HOUR + "小时前";
        } else if (second > MINUTE) {
            description = second / MINUTE + "分钟前";
        } else {
            description = "刚刚";
        }

        return description;
    }

    /**
     * Unlike the one-argument form, lSecond goes straight to longToDate, where getMills decides
     * its unit; the FORMAT_DATE parameter shadows the class constant.
     */
    public static String longToString(long lSecond, String FORMAT_DATE) {
        Date date = longToDate(lSecond, FORMAT_DATE);
        return dateToString(date, FORMAT_DATE);
    }

    public static String dateToString(Date date, String FORMAT_DATE) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE);
        return dateFormat.format(date);
    }

    /**
     * Counts whole 24-hour spans of milliseconds, truncated toward zero: 36 hours apart gives 1,
     * and date1 earlier than date2 gives a negative count.
     */
    public static int differentDaysByMillisecond(long date1, long date2) {
        return (int) ((date1 - date2) / DAY_LEVEL_VALUE);
    }

    /**
     * Example: 1,700,000,000 is below 31,536,000,000, so it is taken as seconds and becomes
     * 1,700,000,000,000; a value at or above the cutoff is returned unchanged.
     */
    public static long getMills(long time) {
        return isMills(time) ? time : time * 1000L;
    }

    //毫秒
    public static boolean isCloseEnough(long time1, long time2, long deviation) {
        // Strict comparison, so a difference equal to deviation is not close enough; all three
        // values must share one unit.
        return (Math.abs(time1 - time2) < deviation);
    }

    /**
     * Long division truncates, so every value from 0 to 31,535,999,999 and every negative value
     * counts as seconds.
     */
    public static boolean isMills(long time) {
        return time / YEAR_LEVEL_VALUE > 0L;
    }
}
