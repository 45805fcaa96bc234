package com.valdanor.im.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * The app's log front: messages are format strings with optional arguments. Until a printer is
 * set, lines go to android.util.Log.
 */
public final class Log {

    private static final ILogPrinter DEFAULT_PRINTER = new ILogPrinter() {
        @Override
        public void printLog(int priority, String tag, String msg, Object... args) {
            android.util.Log.println(priority, tag, format(msg, args));
        }

        @Override
        public boolean isLoggable(String tag, int priority) {
            return android.util.Log.isLoggable(tag, priority);
        }

        @Override
        public int getPriority() {
            return android.util.Log.VERBOSE;
        }
    };

    private static volatile ILogPrinter sPrinter = DEFAULT_PRINTER;

    private Log() {
    }

    public static void setLogPrinter(ILogPrinter printer) {
        sPrinter = printer == null ? DEFAULT_PRINTER : printer;
    }

    public static void v(String tag, String msg, Object... args) {
        print(android.util.Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        print(android.util.Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        print(android.util.Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        print(android.util.Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        print(android.util.Log.ERROR, tag, msg, args);
    }

    public static void printErrorStackTrace(String tag, String msg, Throwable tr) {
        print(android.util.Log.ERROR, tag, "%s  %s", msg, getStackTraceString(tr));
    }

    public static void printWarnStackTrace(String tag, String msg, Throwable tr) {
        print(android.util.Log.WARN, tag, "%s  %s", msg, getStackTraceString(tr));
    }

    public static String getStackTrace(Throwable tr) {
        return getStackTraceString(tr);
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        tr.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    private static void print(int priority, String tag, String msg, Object... args) {
        ILogPrinter printer = sPrinter;
        if (priority < printer.getPriority()) {
            return;
        }
        printer.printLog(priority, tag == null ? "null" : tag, msg == null ? "null" : msg, args);
    }

    static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (RuntimeException badFormat) {
            return msg;
        }
    }
}
