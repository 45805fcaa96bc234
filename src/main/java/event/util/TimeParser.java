package event.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Event times travel as decimal strings of milliseconds.
 */
public class TimeParser {

    public static long parseTime(@Nullable String time, long defaultValue) {
        if (TextUtils.isEmpty(time)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
