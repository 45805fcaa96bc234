/*
 * Passes log lines from native code to the app Logger, picking the Logger method from a numeric
 * priority. A null tag or message, or a priority that is not one of the five known values,
 * produces one error line under this class's own tag instead of the original message.
 */
package com.valdanor.effect.render_engine_sdk.utils;

import androidx.annotation.Keep;

import common.core.log.api.Logger;

@Keep
public class ExternalLog {
    private static final String TAG = "ExternalLog";

    /**
     * log priorities passed from native code
     */
    private static final int
            LOG_VERBOSE = 60,
            LOG_DEBUG = 50,
            LOG_INFO = 40,
            LOG_WARNING = 20,
            LOG_ERROR = 10;

    /**
     * Static, so callers need no instance; Keep on the class keeps it from being removed or
     * renamed by code shrinking.
     */
    public static void logFromNative(int level, String tag, String msg) {
        if (tag == null || msg == null) {
            Logger.error(TAG, "invalid tag or message from native, abort...");
            return;
        }
        switch (level) {
            case LOG_ERROR:
                Logger.error(tag, msg);
                break;
            case LOG_WARNING:
                Logger.warn(tag, msg);
                break;
            case LOG_INFO:
                Logger.info(tag, msg);
                break;
            case LOG_DEBUG:
                Logger.debug(tag, msg);
                break;
            case LOG_VERBOSE:
                Logger.verbose(tag, msg);
                break;
            default:
                Logger.error(TAG, "invalid priority from native, abort...");
                break;
        }
    }
}
