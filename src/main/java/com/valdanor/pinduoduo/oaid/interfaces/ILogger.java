package com.valdanor.pinduoduo.oaid.interfaces;

/** 宿主的日志 */
public interface ILogger {
    void d(String tag, String message, Object... args);

    void d(String tag, String message);

    void d(String tag, String message, Throwable e);

    void d(String tag, Throwable e);

    void e(String tag, String message, Object... args);

    void e(String tag, String message);

    void e(String tag, String message, Throwable e);

    void e(String tag, Throwable e);

    void i(String tag, String message, Object... args);

    void i(String tag, String message);

    void i(String tag, String message, Throwable e);

    void i(String tag, Throwable e);

    void v(String tag, String message, Object... args);

    void v(String tag, String message);

    void v(String tag, String message, Throwable e);

    void v(String tag, Throwable e);

    void w(String tag, String message, Object... args);

    void w(String tag, String message);

    void w(String tag, String message, Throwable e);

    void w(String tag, Throwable e);
}
