/*
 * Forwards error and metrics reports to MetricsReporter through two static entry points. Each one
 * catches every Throwable the reporter throws and only logs the message, so a failed report never
 * reaches the caller. @Keep stops code shrinkers from removing or renaming the class and its
 * methods, so callers that look them up by name still find them.
 */
package com.bytedance.android.bytehook;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import h6.MetricsReporter;

import java.util.HashMap;

@Keep
public class ByteHookExtraC2Java {
    private static final String TAG = "ByteHookExtraC2Java";

    /**
     * The null-annotated message and maps are passed through unchanged; whether null is accepted
     * is up to MetricsReporter.
     */
    public static void reportError(final int errNo,
                                   @Nullable final String errMsg,
                                   @Nullable final HashMap<String, String> stringExtra,
                                   @Nullable final HashMap<String, Long> numberExtra
    ) {
        // Catching Throwable rather than Exception also swallows errors such as
        // NoClassDefFoundError, so the caller carries on after any failure.
        try {
            MetricsReporter.reportError(errNo, errMsg, stringExtra, numberExtra);
        } catch (Throwable e) {
            Logger.e(TAG, "reportError: %s", e.getMessage());
        }
    }

    /**
     * Unlike reportError, this passes a type code and a separate config map along with the string
     * and number maps.
     */
    public static void reportMetrics(final int type,
                                     @Nullable final HashMap<String, String> configExtra,
                                     @Nullable final HashMap<String, String> stringExtra,
                                     @Nullable final HashMap<String, Long> numberExtra
    ) {
        try {
            MetricsReporter.reportMetrics(type, configExtra, stringExtra, numberExtra);
        } catch (Throwable e) {
            Logger.e(TAG, "reportMetrics: %s", e.getMessage());
        }
    }
}
