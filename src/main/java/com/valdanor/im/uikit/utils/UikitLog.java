package com.valdanor.im.uikit.utils;

import com.valdanor.im.logger.Log;

/**
 * Log lines of the chat ui kit, tagged "uikit_" plus the caller's tag.
 */
public final class UikitLog {

    private static final String TAG_PREFIX = "uikit_";

    private UikitLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(TAG_PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, msg);
    }

    public static void printThrowable(String tag, Throwable tr) {
        Log.printErrorStackTrace(TAG_PREFIX + tag, "", tr);
    }
}
