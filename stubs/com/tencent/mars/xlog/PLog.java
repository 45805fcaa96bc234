/*
 * Stand-in for the app's xlog logger (com.tencent.mars.xlog.PLog), which no registry serves.
 * It writes each line as plain text to a daily file in the folder that init names, and to
 * logcat while that is switched on. Only the members that the app calls are here.
 */
package com.tencent.mars.xlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class PLog {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    private static int level = LEVEL_INFO;
    private static boolean logToLogcat = true;
    private static File logDir;
    private static String prefix = "log";
    private static String process = "";
    private static Writer writer;
    private static String writerDay;

    private PLog() {
    }

    public static synchronized void init(Context context, String processName, boolean debug,
            long maxFileSize, int cacheDays, String dir, String namePrefix, boolean compress,
            String pubKey) {
        logDir = new File(dir);
        logDir.mkdirs();
        prefix = namePrefix;
        process = processName == null ? "" : processName;
        if (debug) {
            level = LEVEL_DEBUG;
        }
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void setLogToLocat(boolean toLogcat) {
        logToLogcat = toLogcat;
    }

    public static synchronized void appenderFlush(boolean sync) {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException ignored) {
                // the next line written tries again
            }
        }
    }

    public static void v(String tag, String format, Object... args) {
        log(LEVEL_VERBOSE, tag, format(format, args));
    }

    public static void v(String tag, Throwable tr) {
        log(LEVEL_VERBOSE, tag, Log.getStackTraceString(tr));
    }

    public static void d(String tag, String format, Object... args) {
        log(LEVEL_DEBUG, tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        log(LEVEL_INFO, tag, format(format, args));
    }

    public static void i(String tag, Throwable tr) {
        log(LEVEL_INFO, tag, Log.getStackTraceString(tr));
    }

    public static void w(String tag, String format, Object... args) {
        log(LEVEL_WARNING, tag, format(format, args));
    }

    public static void w(String tag, Throwable tr) {
        log(LEVEL_WARNING, tag, Log.getStackTraceString(tr));
    }

    public static void e(String tag, String format, Object... args) {
        log(LEVEL_ERROR, tag, format(format, args));
    }

    public static void e(String tag, Throwable tr) {
        log(LEVEL_ERROR, tag, Log.getStackTraceString(tr));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        log(LEVEL_ERROR, tag, format(format, args) + "  " + Log.getStackTraceString(tr));
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException badFormat) {
            return format;
        }
    }

    private static void log(int lineLevel, String tag, String message) {
        if (lineLevel < level) {
            return;
        }
        if (logToLogcat) {
            Log.println(Log.VERBOSE + lineLevel, tag, message);
        }
        write("VDIWE".charAt(lineLevel), tag, message);
    }

    private static synchronized void write(char levelChar, String tag, String message) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        try {
            if (writer == null || !day.equals(writerDay)) {
                if (writer != null) {
                    writer.close();
                }
                writer = new FileWriter(new File(logDir, prefix + "_" + day + ".xlog"), true);
                writerDay = day;
            }
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + levelChar
                    + " " + process + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.w("PLog", "cannot write the log file", e);
        }
    }
}
