package utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Turns a throwable into text for call records and logs.
 */
public final class ThrowableUtils {

    private ThrowableUtils() {
    }

    /**
     * The class name and message, e.g. "java.net.SocketTimeoutException: timeout".
     */
    @NonNull
    public static String toMessage(@Nullable Throwable throwable) {
        return throwable == null ? "" : throwable.toString();
    }

    /**
     * The whole stack trace, causes included.
     */
    @NonNull
    public static String toLogString(@Nullable Throwable throwable) {
        return throwable == null ? "" : Log.getStackTraceString(throwable);
    }
}
