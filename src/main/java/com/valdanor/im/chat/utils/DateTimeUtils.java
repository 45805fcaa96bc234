/*
 * Turns chat timestamps into display strings and computes texts for elapsed time. Most methods
 * pass their input through DateUtil.getMills before comparing it with the system clock. They then
 * pick a format by whether the time falls today, yesterday, this year or earlier. The day bounds
 * come from Calendar in the default time zone, and isYesterday and the private isSameDay compare
 * against them. The over-time methods turn elapsed seconds into second, minute, hour or day text
 * around a five-minute limit.
 */
package com.valdanor.im.chat.utils;

import android.text.TextUtils;

import com.valdanor.im.chat.R;
import com.valdanor.im.chat.model.TimeInfo;
import com.valdanor.im.common.utils.DateUtil;
import com.valdanor.im.common.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	private static final long SECOND_LEVEL_VALUE_MILLS = 1000;
	private static final long MINUTE_LEVEL_VALUE_MILLS = SECOND_LEVEL_VALUE_MILLS * 60;
	private static final long HOUR_LEVEL_VALUE_MILLS = MINUTE_LEVEL_VALUE_MILLS * 60;
	/**
	 * One day is 86,400,000 ms.
	 */
	private static final long DAY_LEVEL_VALUE_MILLS = HOUR_LEVEL_VALUE_MILLS * 24;

	public static final long TIME_UNIT = 60;
	public static final long HOUR_TIME_UNIT = 24;
	public final static long TIME_LIMIT_MINUTE = 5;
	/**
	 * The five-minute limit is 300 seconds, which makes TIME_LIMIT_MILLS 300,000 ms.
	 */
	public final static long TIME_LIMIT_SECOND = TIME_UNIT * TIME_LIMIT_MINUTE;
	public final static long TIME_LIMIT_MILLS = TIME_LIMIT_SECOND * 1000;

	public static final String FORMAT_DATE_TIME = "yyyy-MM-dd";
	public static final String FORMAT_DATE = "yyyy/MM/dd";
	public static final String FORMAT_DATE_NO_YEAR = "MM/dd";

	/**
	 * Each call creates a fresh formatter because SimpleDateFormat is not thread-safe. It uses the
	 * default locale and time zone.
	 */
	public static String getCurrentDate(long timestamp) {
		SimpleDateFormat formater = new SimpleDateFormat(FORMAT_DATE);
		return formater.format(new Date(timestamp));
	}

	public static String getCurrentDateTime(long timestamp) {
		SimpleDateFormat formater = new SimpleDateFormat(FORMAT_DATE_TIME);
		return formater.format(new Date(timestamp));
	}

    public static String getCurrentDateWithoutYear(long timestamp) {
        SimpleDateFormat formater = new SimpleDateFormat(FORMAT_DATE_NO_YEAR);
        return formater.format(new Date(timestamp));
    }

    public static String getFullDateTime(long timestamp) {
        SimpleDateFormat formater = new SimpleDateFormat(ResourceUtils.getString(R.string.chat_full_date_format));
        return formater.format(new Date(timestamp));
    }

    /**
     * A negative value gives "". Otherwise a time from today shows hour and minute, a time from
     * this year uses DateUtil's no-year form, and anything older uses yyyy/MM/dd.
     */
    public static String getMergeSendTime(long timestamp) {
        if (timestamp < 0) {
            return "";
        }

        long mills = DateUtil.getMills(timestamp);
        if (DateUtil.isToday(mills)) {
            return DateUtil.getHourAndMin(mills);
        }

        if (DateUtil.isSameYear(System.currentTimeMillis(), mills)) {
            return DateUtil.getTimeWithOutYear(mills);
        }

        return getCurrentDate(mills);
    }

    public static String getMonthDayFormatString(long timestamp) {
        long mills = DateUtil.getMills(timestamp);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ResourceUtils.getString(R.string.chat_month_day_date_format));
        return simpleDateFormat.format(new Date(mills));
    }

    /**
     * 获取过期消息的文案
     */
    public static String getOverTimeText(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Long.valueOf throws NumberFormatException if date is not numeric.
        long mills = DateUtil.getMills(Long.valueOf(date));
        long time = (System.currentTimeMillis() - mills) / 1000;
        // From 1 to 59 elapsed seconds, the remain text is given that elapsed count, e.g. 30 gives
        // "30" plus the second unit.
        if (time > 0 && time < TIME_UNIT) {
            return getRemainTimeText(time, ResourceUtils.getString(R.string.chat_time_unit_second));
        }
        time /= TIME_UNIT;
        // The value is now in whole minutes. Anything under 5 minutes, including zero or a future
        // time, gives remain text with that minute count.
        if (time < TIME_LIMIT_MINUTE) {
            return getRemainTimeText(time, ResourceUtils.getString(R.string.chat_time_unit_minute));
        }
        // From 5 to 64 minutes, the count shown is minutes past the limit plus one, e.g. 7 minutes
        // elapsed shows 3.
        if (time - TIME_LIMIT_MINUTE < TIME_UNIT) {
            return getOverTimeText(time - TIME_LIMIT_MINUTE + 1, ResourceUtils.getString(R.string.chat_time_unit_minute));
        }

        // The value becomes whole hours past the limit, e.g. 200 minutes gives (200 - 5) / 60 = 3
        // hours.
        time = (time - TIME_LIMIT_MINUTE) / TIME_UNIT;

        if (time < HOUR_TIME_UNIT) {
            return getOverTimeText(time, ResourceUtils.getString(R.string.chat_time_unit_hour));
        }
        // From 24 hours past the limit onward, the text is always ">1" plus the day unit.
        return getOverTimeTextForDay(">1", ResourceUtils.getString(R.string.chat_time_unit_day));
    }

    public static String getOverTimeTextForDay(String time, String timeUnit) {
        String spell = time + timeUnit;
        return ResourceUtils.format(R.string.chat_over_time_text, spell);
    }

    public static String getRemainTimeText(long time, String timeUnit) {
        String spell = time + timeUnit;
        return ResourceUtils.format(R.string.chat_remain_time_text, spell);
    }

	/**
	 * Unlike getMergeSendTime, a time from yesterday shows a yesterday label, and a time from this
	 * year uses MM/dd.
	 */
	public static String getSendTime(long timestamp) {
		if (timestamp < 0) {
			return "";
		}

		long mills = DateUtil.getMills(timestamp);

		if (DateUtil.isToday(mills)) {
			return DateUtil.getHourAndMin(mills);
		}

		if (isYesterday(mills)) {
			return ResourceUtils.getString(R.string.chat_time_yesterday);
		}

		if (DateUtil.isSameYear(System.currentTimeMillis(), mills)) {
			return getCurrentDateWithoutYear(mills);
		}

		return getCurrentDate(mills);
	}

	/**
	 * 时间戳展示
	 */
	public static String getTimestampString(long timestamp) {
		long mills = DateUtil.getMills(timestamp);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ResourceUtils.getString(R.string.chat_system_message_date_format));
		return simpleDateFormat.format(new Date(mills));
	}

	/**
	 * 获取当天的开头结尾时间
	 */
	public static TimeInfo getTodayStartAndEndTime() {
		// Calendar.getInstance() uses the default time zone, so the day bounds follow the device's
		// settings.
		Calendar todayStart = Calendar.getInstance();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);

		long startTime = todayStart.getTime().getTime(); // 今天开始时间

		Calendar todayEnd = Calendar.getInstance();
		todayEnd.set(Calendar.HOUR_OF_DAY, 23);
		todayEnd.set(Calendar.MINUTE, 59);
		todayEnd.set(Calendar.SECOND, 59);
		// The end is set to 23:59:59.999, the last millisecond of the day.
		todayEnd.set(Calendar.MILLISECOND, 999);

		long endTime = todayEnd.getTime().getTime(); // 今天结束时间

		TimeInfo timeInfo = new TimeInfo();
		timeInfo.setStartTime(startTime);
		timeInfo.setEndTime(endTime);
		return timeInfo;
	}

	public static String getWeekOfDate(long timestamp) {
		String weeks[] = ResourceUtils.getStringArray(R.array.day_of_week);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(timestamp));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the resource array is indexed 0 to
		// 6 and must start with Sunday.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		day = day - 1;
		if (day < 0) {
			day = 0;
		}
		return weeks[day];
	}

	/**
	 * 获取昨天的开头结尾时间
	 */
	public static TimeInfo getYesterdayStartAndEndTime() {
		Calendar todayStart = Calendar.getInstance();
		// Subtracting a day through Calendar handles month and year rollovers before the time
		// fields are reset.
		todayStart.add(Calendar.DAY_OF_MONTH, -1);
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);

		long startTime = todayStart.getTime().getTime(); // 昨天开始时间

		Calendar todayEnd = Calendar.getInstance();
		todayEnd.add(Calendar.DAY_OF_MONTH, -1);
		todayEnd.set(Calendar.HOUR_OF_DAY, 23);
		todayEnd.set(Calendar.MINUTE, 59);
		todayEnd.set(Calendar.SECOND, 59);
		todayEnd.set(Calendar.MILLISECOND, 999);

		long endTime = todayEnd.getTime().getTime(); // 昨天结束时间

		TimeInfo timeInfo = new TimeInfo();
		timeInfo.setStartTime(startTime);
		timeInfo.setEndTime(endTime);

		return timeInfo;
	}

    /**
     * 判断距今是否已超过五分钟
     */
    public static boolean isOverTime(String beforeTime) {
        if (TextUtils.isEmpty(beforeTime)) {
            return false;
        }
        // parseLong throws on non-numeric input. The result is true only when more than 300,000 ms
        // have passed, so exactly five minutes is false.
        long mills = DateUtil.getMills(Long.parseLong(beforeTime));
        long time = System.currentTimeMillis() - mills;
        return time > TIME_LIMIT_MILLS;
    }

	private static boolean isSameDay(long timestamp) {
		TimeInfo timeinfo = getTodayStartAndEndTime();
		// Both bounds are exclusive, so a time exactly at 00:00:00.000 or 23:59:59.999 does not
		// count.
		return timestamp > timeinfo.getStartTime() && timestamp < timeinfo.getEndTime();
	}

	private static boolean isYesterday(long timestamp) {
		TimeInfo timeinfo = getYesterdayStartAndEndTime();
		// With exclusive bounds, a time exactly at yesterday's midnight is not treated as
		// yesterday.
		return timestamp > timeinfo.getStartTime() && timestamp < timeinfo.getEndTime();
	}

    /**
     * One Calendar is reused for both times. Year, month and day are compared in the default time
     * zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        int year1 = cal1.get(Calendar.YEAR);
        int month1 = cal1.get(Calendar.MONTH);
        int day1 = cal1.get(Calendar.DAY_OF_MONTH);

        cal1.setTimeInMillis(time2);
        int year2 = cal1.get(Calendar.YEAR);
        int month2 = cal1.get(Calendar.MONTH);
        int day2 = cal1.get(Calendar.DAY_OF_MONTH);

        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    public static String getTimestampString(Date date) {
        // For Chinese locales the yesterday string is used as the SimpleDateFormat pattern itself,
        // so any letters in it must be quoted. Other locales return "Yesterday hh:mm aa" directly.
        boolean isChinese = Locale.getDefault().getLanguage().startsWith("zh");
        final String FORMAT_TODAY = "HH:mm";
        final String FORMAT_ALL = "MM/dd HH:mm";
        final String FORMAT_ALL2 = "yyyy/MM/dd HH:mm";
        // The Date is used directly, without DateUtil.getMills. The checks run in order: today
        // gives HH:mm, yesterday gives the label, this year gives MM/dd HH:mm, and anything else
        // gives yyyy/MM/dd HH:mm.
        long time = date.getTime();
        String timeValue = FORMAT_ALL2;

        if(isSameDay(time)) {
            timeValue = FORMAT_TODAY;
        } else if(isYesterday(time)) {
            if (isChinese) {
                timeValue = ResourceUtils.getString(R.string.chat_date_yesterday);
            } else {
                return "Yesterday " + new SimpleDateFormat("hh:mm aa", Locale.ENGLISH).format(date);
            }
        } else if(DateUtil.isSameYear(System.currentTimeMillis(), time)) {
            timeValue = FORMAT_ALL;
        }


        SimpleDateFormat format;
        if (isChinese) {
            format = new SimpleDateFormat(timeValue, Locale.CHINESE);
        } else {
            format = new SimpleDateFormat(timeValue, Locale.ENGLISH);
        }

        return format.format(date);
    }

    public static String getOverTimeText(long endTime, String timeUnit) {
        String spell = endTime + timeUnit;
        return ResourceUtils.format(R.string.chat_over_time_text, spell);
    }

    public static String getOverTimeText(long endTime, long startTime) {
        // Only 1 to 59 seconds, or 1 to 5 whole minutes, produce text. For example, 125,000 ms
        // gives 2 minutes, while 0, a negative span or 360 seconds gives "".
        long time = (endTime - startTime) / 1000;
        if (time > 0 && time < TIME_UNIT) {
            return getRemainTimeText(time, ResourceUtils.getString(R.string.chat_time_unit_second));
        }
        time /= TIME_UNIT;
        if (time > 0 && time <= TIME_LIMIT_MINUTE) {
            return getRemainTimeText(time, ResourceUtils.getString(R.string.chat_time_unit_minute));
        }
        return "";
    }

    /**
     * Compares the absolute difference strictly against the limit, e.g. times 60,000 ms apart with
     * a limit of 60,000 are not close.
     */
    public static boolean isCloseEnough(long time1, long time2, long limit) {
        long delta = time1 - time2;
        if (delta < 0) {
            return -delta < limit;
        } else {
            return delta < limit;
        }
    }

    public static boolean isCloseOneMinute(long time1, long time2) {
        return isCloseEnough(time1, time2, MINUTE_LEVEL_VALUE_MILLS);
    }

}
