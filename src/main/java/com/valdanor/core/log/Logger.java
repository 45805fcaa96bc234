/*
 * Static logging facade that forwards each call to the logger of a LoggerFactory built lazily, by
 * reflection, from implClass. When no class is set or construction fails, a new NoopLoggerFactory
 * serves that single call and nothing is cached, so construction is retried on the next log call.
 * The i, d, e, w and v overloads forward to same-named logger methods with unchanged arguments.
 * The logV through logE overloads map to logger methods chosen overload by overload, whose names
 * often differ from the facade's level, so the target has to be read for each one.
 */
package com.valdanor.core.log;

import androidx.annotation.NonNull;

import app.log.LoggerFactory;
import app.log.NoopLoggerFactory;

public class Logger {
    /**
     * Null until a factory is built, and still null after a failed build; once non-null it serves
     * every later call.
     */
    public LoggerFactory impl;
    public Class<? extends LoggerFactory> implClass;
    public static volatile Logger instance;

    /**
     * Takes effect only while impl is still null; after the first successful build the class is no
     * longer read.
     */
    public void setImplClass(Class<? extends LoggerFactory> implClass) {
        this.implClass = implClass;
    }

    /**
     * Calling this initializes the class first, so the static block below has already run when the
     * holder is created.
     */
    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }

        return instance;
    }
    static {
        LoggerInitializer.initialize();
    }

    private Logger() {
    }

    /**
     * Requires an accessible no-arg constructor; any exception is swallowed without logging and
     * reported as null.
     */
    private static LoggerFactory newInstance() {
        Class<? extends LoggerFactory> implClass = getInstance().implClass;
        if (implClass != null) {
            try {
                return implClass.newInstance();
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    @NonNull
    private static LoggerFactory impl() {
        LoggerFactory loggerFactory = getInstance().impl;
        if (loggerFactory == null) {
            loggerFactory = newInstance();
            getInstance().impl = loggerFactory;
        }
        return loggerFactory == null ? new NoopLoggerFactory() : loggerFactory;
    }

    /**
     * The four logV overloads differ by argument shape: three strings, three strings plus format
     * args, tag-Throwable-message, and two strings plus a Throwable and a message. The logD, logI,
     * logW and logE groups repeat these shapes.
     */
    public static void logV(String str, String str2, String str3) {
        impl().getLogger().d(str, str2, str3);
    }

    /**
     * The varargs arrive and are passed on as one array, so a call with no extra arguments
     * forwards an empty array.
     */
    public static void logV(String str, String str2, String str3, Object... objArr) {
        impl().getLogger().logInfoFormatted(str, str2, str3, objArr);
    }

    public static void logV(String str, Throwable th, String str2) {
        impl().getLogger().logVerboseCause(str, th, str2);
    }

    public static void logV(String str, String str2, Throwable th, String str3) {
        impl().getLogger().logWtfWithCause(str, str2, th, str3);
    }

    /**
     * Goes to warnFormatted; as in every level group, the target is fixed per overload, not
     * derived from the facade method's name.
     */
    public static void logD(String str, String str2, String str3) {
        impl().getLogger().warnFormatted(str, str2, str3);
    }

    public static void logD(String str, String str2, String str3, Object... objArr) {
        impl().getLogger().logVerboseArgs(str, str2, str3, objArr);
    }

    public static void logD(String str, Throwable th, String str2) {
        impl().getLogger().logDebugCause(str, th, str2);
    }

    public static void logD(String str, String str2, Throwable th, String str3) {
        impl().getLogger().debugWithCauseData(str, str2, th, str3);
    }

    public static void logI(String str, String str2, String str3) {
        impl().getLogger().infoFormatted(str, str2, str3);
    }

    public static void logI(String str, String str2, String str3, Object... objArr) {
        impl().getLogger().logErrorArgs(str, str2, str3, objArr);
    }

    public static void logI(String str, Throwable th, String str2) {
        impl().getLogger().i(str, th, str2);
    }

    public static void logI(String str, String str2, Throwable th, String str3) {
        impl().getLogger().infoWithCause(str, str2, th, str3);
    }

    /**
     * Reaches the logger's e method with three strings, a different overload from the e(tag, msg)
     * used by the plain e facade below.
     */
    public static void logW(String str, String str2, String str3) {
        impl().getLogger().e(str, str2, str3);
    }

    public static void logW(String str, String str2, String str3, Object... objArr) {
        impl().getLogger().logWarnArgs(str, str2, str3, objArr);
    }

    public static void logW(String str, Throwable th, String str2) {
        impl().getLogger().logErrorCause(str, th, str2);
    }

    public static void logW(String str, String str2, Throwable th, String str3) {
        impl().getLogger().logVerboseWithCause(str, str2, th, str3);
    }

    public static void logE(String str, String str2, String str3) {
        impl().getLogger().errorFormatted(str, str2, str3);
    }

    public static void logE(String str, String str2, String str3, Object... objArr) {
        impl().getLogger().logDebugFormatted(str, str2, str3, objArr);
    }

    public static void logE(String str, Throwable th, String str2) {
        impl().getLogger().logWarnWithCause(str, th, str2);
    }

    public static void logE(String str, String str2, Throwable th, String str3) {
        impl().getLogger().logTraceWithCause(str, str2, th, str3);
    }

    /**
     * From here on, each method forwards to the logger method with the same name and argument
     * list.
     */
    public static void i(String tag, String msg) {
        impl().getLogger().i(tag, msg);
    }

    public static void i(String tag, String msg, Object... objArr) {
        impl().getLogger().i(tag, msg, objArr);
    }

    public static void i(String tag, Throwable th) {
        impl().getLogger().i(tag, th);
    }

    public static void i(String tag, String msg, Throwable th) {
        impl().getLogger().i(tag, msg, th);
    }

    public static void d(String tag, String msg) {
        impl().getLogger().d(tag, msg);
    }

    public static void d(String tag, String msg, Object... objArr) {
        impl().getLogger().d(tag, msg, objArr);
    }

    public static void d(String tag, Throwable th) {
        impl().getLogger().d(tag, th);
    }

    public static void d(String tag, String msg, Throwable th) {
        impl().getLogger().d(tag, msg, th);
    }

    public static void e(String tag, String msg) {
        impl().getLogger().e(tag, msg);
    }

    public static void e(String tag, String msg, Object... objArr) {
        impl().getLogger().e(tag, msg, objArr);
    }

    public static void e(String tag, Throwable th) {
        impl().getLogger().e(tag, th);
    }

    public static void e(String tag, String msg, Throwable th) {
        impl().getLogger().e(tag, msg, th);
    }

    public static void w(String tag, String msg) {
        impl().getLogger().w(tag, msg);
    }

    public static void w(String tag, String msg, Object... objArr) {
        impl().getLogger().w(tag, msg, objArr);
    }

    public static void w(String tag, Throwable th) {
        impl().getLogger().w(tag, th);
    }

    public static void w(String tag, String msg, Throwable th) {
        impl().getLogger().w(tag, msg, th);
    }

    /**
     * The v overloads mirror the i, d, e and w groups: message, message with format args,
     * Throwable alone, or message plus Throwable.
     */
    public static void v(String tag, String msg) {
        impl().getLogger().v(tag, msg);
    }

    public static void v(String tag, String msg, Object... args) {
        impl().getLogger().v(tag, msg, args);
    }

    public static void v(String tag, Throwable th) {
        impl().getLogger().v(tag, th);
    }

    public static void v(String tag, String msg, Throwable th) {
        impl().getLogger().v(tag, msg, th);
    }
}
