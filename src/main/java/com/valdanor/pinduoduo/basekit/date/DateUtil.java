/*
 * Formats, parses and compares timestamps for display, accepting both second- and
 * millisecond-based inputs. Most entry points pass raw values through getMills, which treats
 * anything below one 365-day year in milliseconds as seconds and scales it up, then go through
 * longToString and dateToString. Formatting uses DateFormatCache, which gives each thread its own
 * SimpleDateFormat per pattern. Relative labels such as today, yesterday or minutes ago come from
 * string resources through StringUtil. Day, month and year counters apply the default zone's raw
 * offset and fixed-length periods rather than calendar fields.
 */
package com.valdanor.pinduoduo.basekit.date;

import android.app.PddActivityThread;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Size;

import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.R;
import com.valdanor.pinduoduo.basekit.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import upload.key.KeyProvider;

public class DateUtil {

    /**
     * The int constants are period lengths in seconds, used by getDescriptionTimeFromTimestamp;
     * the *_LEVEL_VALUE longs below are the same periods in milliseconds.
     */
    public static final int MONTH = 2592000;
    public static final int DAY = 86400;
    public static final int HOUR = 3600;
    public static final int WEEK = 604800;
    public static final int YEAR = 31536000;
    public static final int MINUTE = 60;
    private static final long SECOND_LEVEL_VALUE = 1000;
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATE_SHORT = "yy-MM-dd";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE1_TIME = "yyyy/MM/dd HH:mm";
    public static final String FORMAT_DATE_TIME_SECOND = "yyyy/MM/dd HH:mm:ss";
    public static final String FORMAT_TIME = "HH:mm";
    public static final String FORMAT_YEAR = "yyyy";
    public static final String FORMAT_MONTH_DAY = "MM月dd日";
    public static final String FORMAT_MONTH_DAY_NORMAL = "MM-dd";
    public static final String FORMAT_DATE_2 = "yyyy.MM.dd";
    public static final String FORMAT_MONTH_DAY_NORMAL2 = "MM.dd";
    public static final String FORMAT_MONTH_DAY_TIME = "MM月dd日  hh:mm";
    public static final String FORMAT_MONTH_DAY_TIME_24 = "MM-dd HH:mm";
    private static final long MINUTE_LEVEL_VALUE = 60 * SECOND_LEVEL_VALUE;
    private static final long HOUR_LEVEL_VALUE = 60 * MINUTE_LEVEL_VALUE;
    private static final long DAY_LEVEL_VALUE = 24 * HOUR_LEVEL_VALUE;
    private static final long MONTH_LEVEL_VALUE = 30 * DAY_LEVEL_VALUE;
    private static final long YEAR_LEVEL_VALUE = 365 * DAY_LEVEL_VALUE;

    /**
     * 判断在线客服时间
     */
    @Deprecated
    public static boolean MallOnlineCustomInService() {
        // Compares against the local hour of day, so true runs from 9:00 until 19:59 inclusive.
        int hour = getCalendar(System.currentTimeMillis()).get(Calendar.HOUR_OF_DAY);
        return 9 <= hour && hour <= 19;
    }

    public static String dateToString(Date date, String format) {
        // Any exception, including a null pattern rejected by the map lookup in DateFormatCache or
        // a null date, is logged and turns into an empty string.
        try {
            return DateFormatCache.getFormat(format).format(date);
        } catch (Exception e) {
            Logger.e("DateUtil", e);
        }
        return "";
    }

    public static String formatDate(long times_ms) {
        return longToString(times_ms, FORMAT_DATE_2);
    }

    public static String get12HourTime(long timestamp) {
        // Normalizing first lets callers pass seconds or milliseconds; the AM_PM field equals 1
        // for afternoon hours.
        timestamp = getMills(timestamp);
        Calendar calendar = getCalendar(timestamp);
        if (calendar.get(Calendar.AM_PM) == 1) {
            return StringUtil.getString(R.string.basekit_date_pm) + longToString(timestamp, "hh:mm");
        } else {
            return StringUtil.getString(R.string.basekit_date_am) + longToString(timestamp, "HH:mm");
        }
    }

    /**
     * 将Date转换为Calendar
     */
    private static Calendar getCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * 根据时间戳返回聊天格式显示的时间
     * eg:20:30 => 昨天 20:30
     */
    public static String getChatTime(long timesamp) {
        // The input is always taken as seconds and multiplied unconditionally, unlike the methods
        // that go through getMills.
        long mills = timesamp * SECOND_LEVEL_VALUE;
        Calendar today = getCalendar(System.currentTimeMillis());
        Calendar calendar = getCalendar(mills);

        // Only the day-of-year fields are compared; a difference of 0, 1 or 2 picks a relative
        // prefix plus HH:mm, and anything else falls back to the yy-MM-dd HH:mm form.
        int diffDay = today.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);

        switch (diffDay) {
            case 0:
                return StringUtil.getString(R.string.basekit_date_today) + getHourAndMin(mills);
            case 1:
                return StringUtil.getString(R.string.basekit_date_yesterday) + getHourAndMin(mills);
            case 2:
                return StringUtil.getString(R.string.basekit_date_day_before_yesterday) + getHourAndMin(mills);
            default:
                return getTime(mills);
        }
    }

    public static String getCouponTime(long times_ms) {
        return longToString(times_ms, FORMAT_DATE_2);
    }

    /**
     * 获得当前时间
     *
     * @param format 要设定的时间格式
     * @return String
     */
    public static String getCurrentTime(String format) {
        // A null or blank format falls back to the same pattern as FORMAT_DATE_TIME.
        if (format == null || format.trim().equals("")) {
            format = "yyyy-MM-dd HH:mm";
        }

        return longToString(System.currentTimeMillis(), format);
    }

    /**
     * desc:获取时间描述
     *
     * @param timestamp
     * @return
     */
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
        return getDescriptionTimeFromTimestamp(timestamp, System.currentTimeMillis());
    }

    /**
     * 获取时间差。
     *
     * @param startTime long 开始时间
     * @param endTime   long 结束时间
     * @return String[]
     */
    @Size(3)
    public static String[] getDifference(long startTime, long endTime) {
        //时间戳转换
        endTime = getMills(endTime);
        startTime = getMills(startTime);

        // The absolute value makes argument order irrelevant. Example: a 3,725,000 ms gap gives
        // hours 1, minutes (3,725,000 - 3,600,000) / 60,000 = 2 and seconds (125,000 - 120,000) /
        // 1,000 = 5, returned as "1", "02", "05".
        long diff = Math.abs(endTime - startTime);
        long hours = getHour(diff);
        long minutes = getMinute(diff - hours * HOUR_LEVEL_VALUE);
        long second = getSecond(diff - hours * HOUR_LEVEL_VALUE - minutes * MINUTE_LEVEL_VALUE);
        // Minutes and seconds are zero-padded to two digits; hours are not padded and can exceed
        // 23.
        return new String[]{
                String.valueOf(hours),
                minutes < 10 ? "0" + minutes : String.valueOf(minutes),
                second < 10 ? "0" + second : String.valueOf(second)};
    }

    /**
     * 获取时间差，int类型
     */
    @Size(3)
    public static int[] getDifferenceInt(long startTime, long endTime) {
        endTime = getMills(endTime);
        startTime = getMills(startTime);
        long diff = Math.abs(endTime - startTime);

        int hours = getHour(diff);
        // Holds the remainder after whole hours, in milliseconds, despite its name; minutes and
        // seconds are then split from it as in getDifference.
        long minute = diff - hours * HOUR_LEVEL_VALUE;
        int minutes = getMinute(minute);
        int second = getSecond(minute - minutes * MINUTE_LEVEL_VALUE);
        return new int[]{hours, minutes, second};
    }

    public static String getHourAndMin(long timesamp) {
        return longToString(timesamp, FORMAT_TIME);
    }

    /**
     * 订单列表 时间显示规则
     */
    public static String getOrderCardTimeFromTimestamp(Context context, long timestamp) {
        if (is24HourFormat(context)) {
            // Expects a seconds timestamp for the date part; get12HourTime below receives the raw
            // value and normalizes it itself.
            return longToString(timestamp * SECOND_LEVEL_VALUE, FORMAT_MONTH_DAY_TIME_24);
        } else {
            return longToString(timestamp * SECOND_LEVEL_VALUE, FORMAT_MONTH_DAY_NORMAL) + " " + get12HourTime(timestamp);
        }
    }

    public static String getOrderTime(long times) {
        return longToString(times, "yyyy-MM-dd HH:mm:ss");
    }

    public static String[] getSpikeTime(long startTime, long endTime) {
        String[] spikeTime = new String[2];
        startTime = getMills(startTime);
        endTime = getMills(endTime);

        // startTime is compared with endTime shifted forward by zero, one or two days, producing
        // the codes "1", "4" or "3" with a relative label, and "5" with a month-day date
        // otherwise.
        if (isSameDay(startTime, endTime)) {
            spikeTime[0] = "1";
            spikeTime[1] = getHourAndMin(startTime);
        } else if (isSameDay(startTime, endTime + DAY_LEVEL_VALUE)) {
            spikeTime[0] = "4";
            spikeTime[1] = StringUtil.getString(R.string.basekit_date_tomorrow) + getHourAndMin(startTime);
        } else if (isSameDay(startTime, endTime + 2 * DAY_LEVEL_VALUE)) {
            spikeTime[0] = "3";
            spikeTime[1] = StringUtil.getString(R.string.basekit_date_day_after_tomorrow) + getHourAndMin(startTime);
        } else {
            spikeTime[0] = "5";
            spikeTime[1] = dateToString(new Date(startTime), FORMAT_MONTH_DAY);
        }

        return spikeTime;
    }

    public static String getTime(long timesamp) {
        return longToString(timesamp, "yy-MM-dd HH:mm");
    }

    public static String getTimeFromTimestampShort(Context context, long timestamp) {
        timestamp = getMills(timestamp);
        if (is24HourFormat(context)) {
            // Today's timestamps show only the time; other days show the short date, in either
            // clock mode.
            return longToString(timestamp, isToday(timestamp) ? FORMAT_TIME : FORMAT_DATE_SHORT);
        } else {
            return isToday(timestamp) ? get12HourTime(timestamp) : longToString(timestamp, FORMAT_DATE_SHORT);
        }
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static boolean isSameDay(long date1, long date2) {
        return isSameDay(new Date(date1), new Date(date2));
    }

    public static boolean isToday(long timestamp) {
        try {
            // Any exception from the platform check is logged and reported as not today.
            return DateUtils.isToday(timestamp);
        } catch (Exception e) {
            Logger.e("DateUtil", e);
        }
        return false;
    }

    public static String longToString(long times) {
        return longToString(times, FORMAT_DATE_SHORT);
    }

    /**
     * 将符合样式类型的时间转为Date
     *
     * @param time
     * @param style
     * @return Date
     */
    public static Date stringToDate(String time, String style) {
        java.text.DateFormat sdf = DateFormatCache.getFormat(style);
        Date date = null;
        try {
            // Only ParseException is caught; on a parse failure null is returned, which
            // stringToLong turns into 0.
            date = sdf.parse(time);
        } catch (ParseException e) {
            Logger.e("DateUtil", "stringToDate" + e.getMessage());
        }
        return date;
    }

    public static long stringToLong(String timeStr, String format) {
        Date result = stringToDate(timeStr, format);
        if (result == null) {
            return 0;
        }
        return dateToLong(result);
    }

    public static boolean is24HourFormat() {
        return is24HourFormat(PddActivityThread.getApplication());
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        Calendar calendar1 = getCalendar(date1);
        Calendar calendar2 = getCalendar(date2);

        // Era, year and day of year are all compared in the default calendar and time zone, so the
        // same wall-clock day in different years is not a match.
        boolean isSameDay = calendar1.get(Calendar.ERA) == calendar2.get(Calendar.ERA) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
        return isSameDay;
    }

    public static String longToString(long times, String format) {
        return dateToString(longToDate(times), format);
    }

    /**
     * 将毫秒时间转换为Calendar
     *
     * @param calendar
     * @return
     */
    private static Calendar getCalendar(long calendar) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(calendar);
        return c;
    }

    /**
     * desc:获取时间描述
     *
     * @param timestamp
     * @return
     */
    public static String getDescriptionTimeFromTimestamp(long timestamp, long nowTimestamp) {
        nowTimestamp = getMills(nowTimestamp);
        timestamp = getMills(timestamp);
        // The gap is in seconds and the thresholds are strict. Example: 90,000 s exceeds DAY
        // (86,400) but not MONTH, giving 90,000 / 86,400 = 1 plus the days-ago text; a gap of
        // exactly 60 s, or a negative gap, gives the just-now text.
        long timeGap = (nowTimestamp - timestamp) / SECOND_LEVEL_VALUE;
        String DescriptionTime;
        if (timeGap > YEAR) {
            DescriptionTime = timeGap / YEAR + StringUtil.getString(R.string.basekit_date_years_ago);
        } else if (timeGap > MONTH) {
            DescriptionTime = timeGap / MONTH + StringUtil.getString(R.string.basekit_date_months_ago);
        } else if (timeGap > DAY) {
            DescriptionTime = timeGap / DAY + StringUtil.getString(R.string.basekit_date_days_ago);
        } else if (timeGap > HOUR) {
            DescriptionTime = timeGap / HOUR + StringUtil.getString(R.string.basekit_date_hours_ago);
        } else if (timeGap > MINUTE) {
            DescriptionTime = timeGap / MINUTE + StringUtil.getString(R.string.basekit_date_minutes_ago);
        } else {
            DescriptionTime = StringUtil.getString(R.string.basekit_date_just_now);
        }
        return DescriptionTime;
    }

    /**
     * 判断date是否属于今天
     */
    @Deprecated
    public static boolean isToday(Date date) {
        return isSameDay(new Date(), date);
    }

    public static String getOrderCardTimeFromTimestamp(boolean is24HourFormat, long timestamp) {
        timestamp = getMills(timestamp);
        if (is24HourFormat) {
            return longToString(timestamp, FORMAT_MONTH_DAY_TIME_24);
        } else {
            return longToString(timestamp, FORMAT_MONTH_DAY_NORMAL) + " " + get12HourTime(timestamp);
        }
    }

    public static String getDescriptionTimeFromTimestamp(long startMills, long endMills, KeyProvider keyProvider) {
        // Without a provider this falls back to the built-in relative description; with one, the
        // provider alone produces the text.
        if (keyProvider == null) {
            return getDescriptionTimeFromTimestamp(startMills, endMills);
        }

        return keyProvider.getKey(startMills, endMills);
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 获取两段时间之间的天数差
     *
     * @param toMills   较晚的时间
     * @param fromMills 较早的时间
     * @return 两个时间相差的天数
     */
    public static int differentDaysByMillisecond(long toMills, long fromMills) {
        // Integer division truncates toward zero, so a 1.5-day gap yields 1 and a reversed pair
        // yields a negative count.
        return (int) ((toMills - fromMills) / DAY_LEVEL_VALUE);
    }

    public static String footprintLongToString(long timestamp, String format) {
        // The today check normalizes the timestamp, and longToString normalizes it again for the
        // formatted branch.
        return isToday(getMills(timestamp)) ? StringUtil.getString(R.string.basekit_date_today) : longToString(timestamp, format);
    }

    /**
     * UTC 时间 to day
     *
     * @param ts
     * @return
     */
    public static int getDay(long ts) {
        // Counts whole days since the epoch in local time using the zone's raw offset, so
        // daylight-saving shifts are not applied.
        long day = 86400000;// 3600000 * 24;
        TimeZone te = TimeZone.getDefault();
        return (int) ((ts + te.getRawOffset()) / day);
    }

    /**
     * UTC 时间 to hour
     *
     * @param ts
     * @return
     */
    public static int getHour(long ts) {
        // Plain division of a millisecond duration, not a clock hour: 7,200,000 ms gives 2.
        return (int) (ts / DateUtil.HOUR_LEVEL_VALUE);
    }

    /**
     * @param timeStamp timeStamp
     * @return mills
     */
    public static long getMills(long timeStamp) {
        // 兼容秒级时间戳
        return !isMills(timeStamp) ? timeStamp * SECOND_LEVEL_VALUE : timeStamp;
    }

    /**
     * UTC 时间 to min
     *
     * @param ts
     * @return
     */
    public static int getMinute(long ts) {
        return (int) (ts / DateUtil.MINUTE_LEVEL_VALUE);
    }

    /**
     * UTC 时间 to month
     *
     * @param ts
     * @return
     */
    public static int getMonth(long ts) {
        long day = 30 * 86400000L;// 3600000 * 24 is 30 days;
        TimeZone te = TimeZone.getDefault();
        // Uses fixed 30-day months, so the result is an approximate month count since the epoch,
        // not a calendar month.
        return (int) ((ts + te.getRawOffset()) / day);
    }

    /**
     * UTC 时间 to second
     *
     * @param ts
     * @return
     */
    public static int getSecond(long ts) {
        return (int) (ts / SECOND_LEVEL_VALUE);
    }

    /**
     * 取秒级时间戳
     *
     * @param timeStamp timeStamp
     * @return seconds
     */
    public static long getSeconds(long timeStamp) {
        // Inverse of getMills: values at or above the millisecond threshold are divided by 1,000,
        // smaller ones are assumed to already be seconds.
        return isMills(timeStamp) ? timeStamp / SECOND_LEVEL_VALUE : timeStamp;
    }

    /**
     * UTC 时间 to year
     *
     * @param ts
     * @return
     */
    public static int getYear(long ts) {
        long day = 365 * 86400000L;// 3600000 * 24 is 365 days;
        TimeZone te = TimeZone.getDefault();
        // Uses fixed 365-day years, so leap days make this drift from the calendar year count.
        return (int) ((ts + te.getRawOffset()) / day);
    }

    /**
     * 获取0点时刻
     *
     * @param timestamp 当前时间戳
     * @return 0点时刻的timestamp
     */
    public static long getZeroClockTime(long timestamp) {
        TimeZone timeZone = TimeZone.getDefault();
        // Example: with a raw offset of 28,800,000 ms, if (timestamp + offset) mod one day is
        // 3,600,000, the result is timestamp - 3,600,000, local midnight by raw offset; the
        // timestamp must be in milliseconds.
        long offset = timestamp + timeZone.getRawOffset();
        return timestamp - (offset % DAY_LEVEL_VALUE);
    }

    public static boolean isMills(@IntRange(from = 0) long timeStamp) {
        // The threshold is 31,536,000,000 (365 days in ms): a seconds value such as 1,700,000,000
        // falls below it and is scaled, while 1,700,000,000,000 counts as milliseconds.
        return timeStamp >= YEAR_LEVEL_VALUE;
    }

    /**
     * 按本地时区的天数判断是不是同一天
     *
     * @param sTs long 开始时间戳
     * @param eTs long 结束时间戳
     * @return boolean
     */
    public static boolean isSameDay2(long sTs, long eTs) {
        // Compares raw-offset local day numbers, so unlike isSameDay(Date, Date) it ignores
        // daylight saving and expects both values in milliseconds.
        return getDay(sTs) == getDay(eTs);
    }

    private static Date longToDate(long time) {
        return new Date(getMills(time));
    }

    /**
     * SimpleDateFormat instances are kept per pattern and per thread because one instance cannot
     * be shared across threads.
     */
    public static class DateFormatCache {
        public static final Object LOCK;
        public static Map<String, ThreadLocal<SimpleDateFormat>> formatCache;

        static {
            LOCK = new Object();
            formatCache = new ConcurrentHashMap<>();
        }

        public static SimpleDateFormat getFormat(final String pattern) {
            ThreadLocal<SimpleDateFormat> threadLocal = formatCache.get(pattern);
            // Double-checked creation: the lock only guards the first insertion of a pattern so
            // two threads cannot register different ThreadLocals for it; later lookups skip the
            // lock.
            if (threadLocal == null) {
                synchronized (LOCK) {
                    threadLocal = formatCache.get(pattern);
                    if (threadLocal == null) {
                        threadLocal = new ThreadLocal<SimpleDateFormat>() {
                            @Override
                            public SimpleDateFormat initialValue() {
                                // Built with the default locale, captured the first time each
                                // thread uses this pattern.
                                return new SimpleDateFormat(pattern);
                            }
                        };

                        formatCache.put(pattern, threadLocal);
                    }
                }
            }
            return threadLocal.get();
        }
    }
}
