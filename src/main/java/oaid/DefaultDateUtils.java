/*
 * Decides whether two millisecond timestamps fall on the same calendar day in the default time
 * zone.
 */
package oaid;

import com.valdanor.pinduoduo.oaid.interfaces.IDateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 空实现日期工具
 */
public class DefaultDateUtils implements IDateUtils {
    @Override
    public boolean isSameDay(long date1, long date2) {
        try {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            // Formatting and parsing back drops the milliseconds but keeps the day, so the year
            // and day-of-year compared below match the raw timestamps.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateTime1 = formatter.format(date1);
            String dateTime2 = formatter.format(date2);
            Date parsedDate1 = formatter.parse(dateTime1);
            Date parsedDate2 = formatter.parse(dateTime2);
            cal1.setTime(parsedDate1);
            cal2.setTime(parsedDate2);
            // Determine if is the same day
            return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
                    && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
        } catch (Exception t) {
            new StringBuilder()
                    .append("check is same day fail: ")
                    .append(t);
        }
        // Reached only after an exception, so any failure counts as not the same day.
        return false;
    }
}
