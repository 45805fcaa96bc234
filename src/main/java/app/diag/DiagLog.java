/*
 * Diagnostic hooks whose reset and report methods both have empty bodies, so calls do nothing.
 */
package app.diag;

import androidx.annotation.Nullable;

public class DiagLog {
    public static void reset() {

    }

    public static void report(int i, @Nullable String str) {

    }
}
