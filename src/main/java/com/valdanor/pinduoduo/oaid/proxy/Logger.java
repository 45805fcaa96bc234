/*
 * Static logging facade. Each method forwards its tag, message, format arguments or throwable to
 * an ILogger that is fetched lazily from AdapterImplContainer and cached in a volatile field. Each
 * level (d, e, i, v, w) has four overloads: a plain message, a format string with varargs, a
 * throwable alone, and a message with a throwable. The private constructor keeps the class
 * static-only.
 */
package com.valdanor.pinduoduo.oaid.proxy;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.ILogger;

import app.oaid.adapter.AdapterImplContainer;

/**
 * 日志接口
 */
@Keep
public class Logger {

    @Nullable
    private static volatile ILogger impl;

    /**
     * A call with only a tag and a message binds to this overload, not the varargs one, because
     * Java prefers non-varargs methods.
     */
    public static void d(String tag, String msg) {
        impl().d(tag, msg);
    }

    public static void e(String tag, String msg) {
        impl().e(tag, msg);
    }

    public static void i(String tag, String msg) {
        impl().i(tag, msg);
    }

    @NonNull
    private static ILogger impl() {
        // When the container gives null, the field stays null and the lookup repeats on the next
        // call. Otherwise the first result is reused.
        if (impl == null) {
            impl = AdapterImplContainer.getInstance(ILogger.class);
        }
        return impl;
    }

    public static void v(String tag, String msg) {
        impl().v(tag, msg);
    }

    public static void w(String tag, String msg) {
        impl().w(tag, msg);
    }


    /**
     * A Throwable passed as the third argument selects the (String, String, Throwable) overload
     * below, not this varargs one.
     */
    public static void d(String tag, String msg, Object... params) {
        impl().d(tag, msg, params);
    }

    public static void e(String tag, String msg, Object... params) {
        impl().e(tag, msg, params);
    }

    public static void i(String tag, String msg, Object... params) {
        impl().i(tag, msg, params);
    }

    public static void v(String tag, String msg, Object... params) {
        impl().v(tag, msg, params);
    }

    public static void w(String tag, String msg, Object... params) {
        impl().w(tag, msg, params);
    }


    public static void d(String tag, Throwable throwable) {
        impl().d(tag, throwable);
    }

    public static void e(String tag, Throwable throwable) {
        impl().e(tag, throwable);
    }

    public static void i(String tag, Throwable throwable) {
        impl().i(tag, throwable);
    }

    public static void v(String tag, Throwable throwable) {
        impl().v(tag, throwable);
    }

    public static void w(String tag, Throwable throwable) {
        impl().w(tag, throwable);
    }


    public static void d(String tag, String msg, Throwable throwable) {
        impl().d(tag, msg, throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        impl().e(tag, msg, throwable);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        impl().i(tag, msg, throwable);
    }

    public static void v(String tag, String msg, Throwable throwable) {
        impl().v(tag, msg, throwable);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        impl().w(tag, msg, throwable);
    }

    private Logger() {

    }

}
