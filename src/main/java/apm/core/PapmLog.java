package apm.core;

import android.util.Log;

import apm.config.SdkHost;

/**
 * Log of the performance monitor. Messages go to the host's log once PapmManager has one, to
 * logcat before that. A message with arguments is formatted with String.format; a Throwable as
 * the last argument is logged with its stack.
 */
public final class PapmLog {

    private PapmLog() {
    }

    public static void v(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, format, args);
    }

    public static void d(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        log(Log.WARN, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        log(Log.ERROR, tag, format, args);
    }

    public static void logVerbose(String tag, String message, Object... args) {
        log(Log.VERBOSE, tag, message, args);
    }

    public static void logDebug(String tag, String message, Object... args) {
        log(Log.DEBUG, tag, message, args);
    }

    public static void logInfo(String tag, String message, Object... args) {
        log(Log.INFO, tag, message, args);
    }

    public static void logTrace(String tag, String message, Object... args) {
        log(Log.INFO, tag, message, args);
    }

    public static void logWarn(String tag, String message, Object... args) {
        log(Log.WARN, tag, message, args);
    }

    public static void logError(String tag, String message, Object... args) {
        log(Log.ERROR, tag, message, args);
    }

    public static void logErrorWithCause(String tag, String message, Object... args) {
        log(Log.ERROR, tag, message, args);
    }

    public static void logExceptionDetail(String tag, String message, Object... args) {
        log(Log.ERROR, tag, message, args);
    }

    public static void logFormatted(String tag, String format, Object... args) {
        log(Log.INFO, tag, format, args);
    }

    private static void log(int priority, String tag, String format, Object... args) {
        Throwable throwable = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }
        String message = format(format, args);
        SdkHost host = PapmManager.getInstance().getLogger();
        if (host == null) {
            Log.println(priority, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
            return;
        }
        if (throwable != null) {
            host.logError(tag, message, throwable);
        } else {
            host.putMeta(tag, message);
        }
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
