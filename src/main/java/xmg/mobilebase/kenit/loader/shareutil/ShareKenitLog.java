package xmg.mobilebase.kenit.loader.shareutil;

import android.util.Log;

/**
 * Log of the patch loader; messages with arguments are formatted with String.format.
 */
public final class ShareKenitLog {

    private ShareKenitLog() {
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void printErrStackTrace(String tag, Throwable throwable, String format, Object... args) {
        Log.e(tag, format(format, args), throwable);
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (Throwable t) {
            return format;
        }
    }
}
