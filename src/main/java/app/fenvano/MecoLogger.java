/*
 * Adapts ILogger to PLog, with one method for each level and argument form. Each level maps to the
 * same PLog level except debug: every d overload writes at info, so debug lines appear wherever
 * info lines do.
 */
package app.fenvano;

import com.tencent.mars.xlog.PLog;

import meco.logger.ILogger;

public class MecoLogger implements ILogger {

    /**
     * Debug goes to info here, as in the other three d overloads below.
     */
    @Override
    public void d(String tag, String msg) {
        PLog.i(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        PLog.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        PLog.i(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        PLog.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        PLog.w(tag, msg);
    }

    /**
     * The arguments are passed on to PLog as a format list, in the style FlatCompLoader uses with
     * %s.
     */
    @Override
    public void d(String tag, String msg, Object... args) {
        PLog.i(tag, msg, args);
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        PLog.e(tag, msg, args);
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        PLog.i(tag, msg, args);
    }

    @Override
    public void v(String tag, String msg, Object... args) {
        PLog.v(tag, msg, args);
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        PLog.w(tag, msg, args);
    }

    /**
     * Throwable-only forms log the throwable with no message text.
     */
    @Override
    public void d(String tag, Throwable tr) {
        PLog.i(tag, tr);
    }

    @Override
    public void e(String tag, Throwable tr) {
        PLog.e(tag, tr);
    }

    @Override
    public void i(String tag, Throwable tr) {
        PLog.i(tag, tr);
    }

    @Override
    public void v(String tag, Throwable tr) {
        PLog.v(tag, tr);
    }

    @Override
    public void w(String tag, Throwable tr) {
        PLog.w(tag, tr);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        PLog.i(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        PLog.e(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        PLog.i(tag, msg, tr);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        PLog.v(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        PLog.w(tag, msg, tr);
    }

}
