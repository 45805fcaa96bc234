/*
 * Forwards debug, info, warning and error messages to the foundation's logger. A message can be a
 * plain string or a format string with arguments; errors can also be a Throwable.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import app.effect2.Foundations;

public final class ELogger {

    public void d(String tag, String msg) {
        Foundations.foundation().LOG().d(tag, msg);
    }

    public void e(String tag, String msg) {
        Foundations.foundation().LOG().e(tag, msg);
    }

    public void i(String tag, String msg) {
        Foundations.foundation().LOG().i(tag, msg);
    }

    public void w(String tag, String msg) {
        Foundations.foundation().LOG().w(tag, msg);
    }

    /**
     * Varargs overloads are chosen only when extra arguments are given. For example, e(tag, "x")
     * binds to the plain-message form, and e(tag, "%d", 5) binds here.
     */
    public void e(String tag, String format, Object... args) {
        Foundations.foundation().LOG().e(tag, format, args);
    }

    public void d(String tag, String format, Object... args) {
        Foundations.foundation().LOG().d(tag, format, args);
    }

    /**
     * e(tag, tr) binds here rather than to the format form because its second argument is a
     * Throwable, not a String.
     */
    public void e(String tag, Throwable tr) {
        Foundations.foundation().LOG().e(tag, tr);
    }

    public void i(String tag, String format, Object... args) {
        Foundations.foundation().LOG().i(tag, format, args);
    }

    public void w(String tag, String format, Object... args) {
        Foundations.foundation().LOG().w(tag, format, args);
    }


}
