package log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Log of the Iris downloader. Lines go to the callback that the download manager installs, or to
 * android.util.Log while none is set.
 */
public class IrisLog {

    /**
     * Receives every line IrisLog writes.
     */
    public interface Callback {
        void error(@NonNull String tag, @NonNull String msg, @NonNull Exception e);

        void d(@NonNull String tag, @NonNull String msg);

        void i(@NonNull String tag, @NonNull String msg);

        void w(@NonNull String tag, @NonNull String msg);
    }

    @Nullable
    private static volatile Callback callback;

    protected IrisLog() {
    }

    public static void setCallback(@Nullable Callback logCallback) {
        callback = logCallback;
    }

    public static void debug(@NonNull String tag, @NonNull String msg) {
        Callback cb = callback;
        if (cb != null) {
            cb.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void info(@NonNull String tag, @NonNull String msg) {
        Callback cb = callback;
        if (cb != null) {
            cb.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void i(@NonNull String tag, @NonNull String msg) {
        info(tag, msg);
    }

    public static void log(@NonNull String tag, @NonNull String msg) {
        info(tag, msg);
    }

    public static void warn(@NonNull String tag, @NonNull String msg) {
        Callback cb = callback;
        if (cb != null) {
            cb.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void error(@NonNull String tag, @NonNull String msg) {
        Callback cb = callback;
        if (cb != null) {
            cb.error(tag, msg, new Exception(msg));
        } else {
            Log.e(tag, msg);
        }
    }

    public static void error(@NonNull String tag, @NonNull String msg, @NonNull Exception e) {
        Callback cb = callback;
        if (cb != null) {
            cb.error(tag, msg, e);
        } else {
            Log.e(tag, msg, e);
        }
    }
}
