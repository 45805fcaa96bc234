package meco.logger;

import android.util.Log;

/**
 * Log of the web engine. Lines go to the ILogger that setImpl installs; before that, to logcat.
 */
public final class MLog {
    private static volatile ILogger impl;

    private MLog() {
    }

    public static void setImpl(ILogger logger) {
        impl = logger;
    }

    public static void d(String tag, String message) {
        ILogger logger = impl;
        if (logger != null) {
            logger.d(tag, message);
        } else {
            Log.println(Log.DEBUG, tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String format, Object... args) {
        ILogger logger = impl;
        if (logger != null) {
            logger.d(tag, format, args);
        } else {
            Log.println(Log.DEBUG, tag, format(format, args));
        }
    }

    public static void d(String tag, Throwable tr) {
        ILogger logger = impl;
        if (logger != null) {
            logger.d(tag, tr);
        } else {
            Log.println(Log.DEBUG, tag, Log.getStackTraceString(tr));
        }
    }

    public static void d(String tag, String message, Throwable tr) {
        ILogger logger = impl;
        if (logger != null) {
            logger.d(tag, message, tr);
        } else {
            Log.println(Log.DEBUG, tag, message + '\n' + Log.getStackTraceString(tr));
        }
    }

    public static void e(String tag, String message) {
        ILogger logger = impl;
        if (logger != null) {
            logger.e(tag, message);
        } else {
            Log.println(Log.ERROR, tag, String.valueOf(message));
        }
    }

    public static void e(String tag, String format, Object... args) {
        ILogger logger = impl;
        if (logger != null) {
            logger.e(tag, format, args);
        } else {
            Log.println(Log.ERROR, tag, format(format, args));
        }
    }

    public static void e(String tag, Throwable tr) {
        ILogger logger = impl;
        if (logger != null) {
            logger.e(tag, tr);
        } else {
            Log.println(Log.ERROR, tag, Log.getStackTraceString(tr));
        }
    }

    public static void e(String tag, String message, Throwable tr) {
        ILogger logger = impl;
        if (logger != null) {
            logger.e(tag, message, tr);
        } else {
            Log.println(Log.ERROR, tag, message + '\n' + Log.getStackTraceString(tr));
        }
    }

    public static void i(String tag, String message) {
        ILogger logger = impl;
        if (logger != null) {
            logger.i(tag, message);
        } else {
            Log.println(Log.INFO, tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String format, Object... args) {
        ILogger logger = impl;
        if (logger != null) {
            logger.i(tag, format, args);
        } else {
            Log.println(Log.INFO, tag, format(format, args));
        }
    }

    public static void i(String tag, Throwable tr) {
        ILogger logger = impl;
        if (logger != null) {
            logger.i(tag, tr);
        } else {
            Log.println(Log.INFO, tag, Log.getStackTraceString(tr));
        }
    }

    public static void i(String tag, String message, Throwable tr) {
        ILogger logger = impl;
        if (logger != null) {
            logger.i(tag, message, tr);
        } else {
            Log.println(Log.INFO, tag, message + '\n' + Log.getStackTraceString(tr));
        }
    }

    public static void v(String tag, String message) {
        ILogger logger = impl;
        if (logger != null) {
            logger.v(tag, message);
        } else {
            Log.println(Log.VERBOSE, tag, String.valueOf(message));
        }
    }

    public static void v(String tag, String format, Object... args) {
        ILogger logger = impl;
        if (logger != null) {
            logger.v(tag, format, args);
        } else {
            Log.println(Log.VERBOSE, tag, format(format, args));
        }
    }

    public static void v(String tag, Throwable tr) {
        ILogger logger = impl;
        if (logger != null) {
            logger.v(tag, tr);
        } else {
            Log.println(Log.VERBOSE, tag, Log.getStackTraceString(tr));
        }
    }

    public static void v(String tag, String message, Throwable tr) {
        ILogger logger = impl;
        if (logger != null) {
            logger.v(tag, message, tr);
        } else {
            Log.println(Log.VERBOSE, tag, message + '\n' + Log.getStackTraceString(tr));
        }
    }

    public static void w(String tag, String message) {
        ILogger logger = impl;
        if (logger != null) {
            logger.w(tag, message);
        } else {
            Log.println(Log.WARN, tag, String.valueOf(message));
        }
    }

    public static void w(String tag, String format, Object... args) {
        ILogger logger = impl;
        if (logger != null) {
            logger.w(tag, format, args);
        } else {
            Log.println(Log.WARN, tag, format(format, args));
        }
    }

    public static void w(String tag, Throwable tr) {
        ILogger logger = impl;
        if (logger != null) {
            logger.w(tag, tr);
        } else {
            Log.println(Log.WARN, tag, Log.getStackTraceString(tr));
        }
    }

    public static void w(String tag, String message, Throwable tr) {
        ILogger logger = impl;
        if (logger != null) {
            logger.w(tag, message, tr);
        } else {
            Log.println(Log.WARN, tag, message + '\n' + Log.getStackTraceString(tr));
        }
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
