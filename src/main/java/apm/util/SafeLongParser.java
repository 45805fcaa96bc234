/*
 * Long counterpart of the int parser: both overloads return 0 and log the input when
 * Long.parseLong throws, so null or malformed text never propagates an exception.
 */
package apm.util;

import androidx.annotation.Nullable;

import apm.core.PapmLog;

public class SafeLongParser {

    public static long parseLongSafely(@Nullable String input) {
        long fallback = 0;
        try {
            return Long.parseLong(input);
        } catch (Throwable th) {
            PapmLog.logVerbose("Papm.Safe", "parseLong input str: " + input);
            return fallback;
        }
    }

    /**
     * A radix outside 2..36 also throws and yields 0; parseLongSafely("ff", 16) gives 255.
     */
    public static long parseLongSafely(@Nullable String input, int radix) {
        try {
            return Long.parseLong(input, radix);
        } catch (Throwable th) {
            PapmLog.logVerbose("Papm.Safe", "parseLong input str: " + input);
            return 0L;
        }
    }
}
