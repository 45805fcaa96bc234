/*
 * Deprecated logging helpers that forward to Logger, either with an explicit tag or, in the
 * one-argument overloads, with the caller's file name as tag and its method and line as a prefix.
 * _FILE_ and getLineMethod store the exception they create in a shared static field. _LINE_ and
 * getFileLineMethod read that field, so those two only work after one of the first two has run.
 */
package com.valdanor.pinduoduo.basekit.log;

import android.util.Log;

import com.valdanor.core.log.Logger;

@Deprecated
public class LogUtils {
    public static boolean isDebug = false;
    private static StackTraceElement traceElement = null;
    private static Exception exception = null;

    /**
     * Frame 0 is this method and frame 1 is the d/e/i/v/w overload, so frame 2 is the code that
     * called the logger. The exception is kept for _LINE_ and getFileLineMethod.
     */
    public static String _FILE_() {
        Exception current = new Exception();
        exception = current;
        StackTraceElement element = current.getStackTrace()[2];
        return element.getFileName();
    }

    public static void d(String s) {
        Logger.d(_FILE_(), getLineMethod() + " " + s);
    }

    public static void d(String tag, String s) {
        // Concatenating with an empty string turns a null message into the text null rather than
        // passing null on to Logger.
        Logger.d(tag, s + "");
    }

    /**
     * Creates its own exception, so index 1 is the method that called this one.
     */
    public static String _FUNC_() {
        StackTraceElement element = new Exception().getStackTrace()[1];
        return element.getMethodName();
    }

    public static void e(String s) {
        Logger.e(_FILE_(), getLineMethod() + " " + s);
    }

    public static void e(String tag, String s) {
        Logger.e(tag, s + "");
    }

    public static int _LINE_() {
        // Frame 1 of the stored exception is whatever called _FILE_ or getLineMethod, usually a
        // logging overload, not the caller of this method.
        traceElement = exception.getStackTrace()[1];
        return traceElement.getLineNumber();
    }

    public static String getFileLineMethod() {
        // Frame 2 of the stored exception is the caller of the method that called _FILE_ or
        // getLineMethod, so the result describes that earlier call site.
        traceElement = exception.getStackTrace()[2];
        StringBuilder toStringBuffer = (new StringBuilder())
                .append("[")
                .append(traceElement.getFileName())
                .append(" | ")
                .append(traceElement.getLineNumber())
                .append(" | ")
                .append(traceElement.getMethodName())
                .append("]");

        return toStringBuffer.toString();
    }

    public static String getLineMethod() {
        Exception current = new Exception();
        exception = current;
        StackTraceElement element = current.getStackTrace()[2];
        StringBuilder toStringBuffer = new StringBuilder()
                .append(element.getMethodName())
                .append("() ")
                .append("[Line ")
                .append(element.getLineNumber())
                .append("] ");
        return toStringBuffer.toString();
    }

    public static void i(String s) {
        Logger.i(_FILE_(), getLineMethod() + " " + s);
    }

    public static void i(String tag, String s) {
        Logger.i(tag, s + "");
    }

    public static void v(String s) {
        Logger.v(_FILE_(), getLineMethod() + " " + s);
    }

    public static void v(String tag, String s) {
        Logger.v(tag, s + "");
    }

    public static void w(String s) {
        Logger.w(_FILE_(), getLineMethod() + " " + s);
    }

    public static void w(String tag, String s) {
        Logger.w(tag, s + "");
    }

    public static void e(String detailTag, Throwable throwable) {
        Logger.e(detailTag, Log.getStackTraceString(throwable));
    }

    public static void w(String detailTag, Throwable throwable) {
        Logger.w(detailTag, Log.getStackTraceString(throwable));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        // The message is joined to the stack trace with no separator, so any space or newline
        // between them has to end msg.
        Logger.e(tag, msg + Log.getStackTraceString(throwable));
    }

    public static void w(String tag, String msg, Throwable throwable) {
        Logger.w(tag, msg + Log.getStackTraceString(throwable));
    }
}
