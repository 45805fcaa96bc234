/*
 * Adapts the LogImpl logging interface to PLog: every i overload writes at info level and every e
 * overload at error level, passing the tag, message, format arguments or throwable straight
 * through.
 */
package com.valdanor.kuaituantuan.report.eventtracker;

import com.tencent.mars.xlog.PLog;

import app.log.facade.LogImpl;

public class EventLogger implements LogImpl {
    @Override
    public void i(String tag, String msg) {
        PLog.i(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        PLog.e(tag, msg);
    }

    @Override
    public void e(String tag, Throwable error) {
        PLog.e(tag, error);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        PLog.i(tag, format, args);
    }

    @Override
    public void e(String tag, String format, Object... args) {
        PLog.e(tag, format, args);
    }
}
