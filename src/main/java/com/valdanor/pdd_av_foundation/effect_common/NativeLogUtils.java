/*
 * Routes log lines from native code to the foundation logger. Priorities 0 to 4 map to error,
 * warning, info, debug and verbose, and each tag is wrapped with ComponentKeys.componentKey.
 */
package com.valdanor.pdd_av_foundation.effect_common;

import androidx.annotation.Keep;

import app.effect2.Foundations;

import effect.component.ComponentKeys;

@Keep
public class NativeLogUtils {

    private static final String TAG = ComponentKeys.componentKey("NativeLogUtils");

    private static final int LOG_ERROR = 0;
    private static final int LOG_WARNING = 1;
    private static final int LOG_INFO = 2;
    private static final int LOG_DEBUG = 3;
    private static final int LOG_VERBOSE = 4;

    public static void logFromNative(int priority, String tag, String msg) {
        // A null tag or message is rejected with an error under this class's own tag, and nothing
        // else is logged.
        if (tag == null || msg == null) {
            Foundations.foundation().LOG().e(TAG, "invalid tag or message from native, abort...");
            return;
        }

        switch (priority) {
            case LOG_ERROR:
                Foundations.foundation().LOG().e(ComponentKeys.componentKey(tag), msg);
                break;
            case LOG_WARNING:
                Foundations.foundation().LOG().w(ComponentKeys.componentKey(tag), msg);
                break;
            case LOG_INFO:
                Foundations.foundation().LOG().i(ComponentKeys.componentKey(tag), msg);
                break;
            case LOG_DEBUG:
                Foundations.foundation().LOG().d(ComponentKeys.componentKey(tag), msg);
                break;
            case LOG_VERBOSE:
                Foundations.foundation().LOG().v(ComponentKeys.componentKey(tag), msg);
                break;
            // Any priority outside 0 to 4, such as 5 or -1, logs an error and drops msg.
            default:
                Foundations.foundation().LOG().e(ComponentKeys.componentKey(TAG), "invalid priority from native, abort...");
                break;
        }
    }
}
