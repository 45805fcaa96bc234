/*
 * Parses a decimal int, returning 0 and logging the input at verbose level when parsing throws,
 * null input included.
 */
package apm.util;

import androidx.annotation.Nullable;

import apm.core.PapmLog;

public class SafeIntParser {

    public static int parseIntSafely(@Nullable String input) {
        try {
            return Integer.parseInt(input);
        } catch (Throwable th) {
            PapmLog.logVerbose("Papm.Safe", "parseInt input str is: " + input);
        }
        return 0;
    }
}
