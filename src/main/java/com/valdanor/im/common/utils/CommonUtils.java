package com.valdanor.im.common.utils;

import android.os.Looper;

import com.valdanor.im.doraemon.Doraemon;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Outside release builds, a call off the main thread is a programming error.
     */
    public static void throwExceptionNotMainThreadNoneRelease() {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE && Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread, not " + Thread.currentThread().getName());
        }
    }

    /**
     * The calling thread's stack, one frame a line.
     */
    public static String getAllStackMsg() {
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : elements) {
            builder.append(element.toString()).append('\n');
        }
        return builder.toString();
    }
}
