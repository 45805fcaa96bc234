/*
 * Discards every log call at the debug, error, info, verbose and warn levels; each level has the
 * same four overloads, and none writes output or keeps state.
 */
package oaid;

import com.valdanor.pinduoduo.oaid.interfaces.ILogger;

/**
 * Logger 空实现
 */
public class NoopLogger implements ILogger {
    /// ##############Debug
    @Override
    public void d(String tag, String message, Object... args) {

    }

    @Override
    public void d(String tag, String message) {

    }


    @Override
    public void d(String tag, String message, Throwable e) {

    }

    /**
     * Only calls toString on the throwable and drops the result, so a null e throws
     * NullPointerException here while the other overloads accept null.
     */
    @Override
    public void d(String tag, Throwable e) {
        e.toString();
    }

    /// ##############Error
    @Override
    public void e(String tag, String message, Object... args) {

    }

    @Override
    public void e(String tag, String message) {

    }

    @Override
    public void e(String tag, String message, Throwable e) {

    }

    /**
     * Like the debug variant, this dereferences e, so e must not be null.
     */
    @Override
    public void e(String tag, Throwable e) {
        e.toString();
    }

    /// ##############Info
    @Override
    public void i(String tag, String message, Object... args) {

    }

    @Override
    public void i(String tag, String message) {

    }

    @Override
    public void i(String tag, String message, Throwable e) {

    }

    /**
     * Like the debug variant, this dereferences e, so e must not be null.
     */
    @Override
    public void i(String tag, Throwable e) {
        e.toString();
    }

    /// ##############Verbose
    @Override
    public void v(String tag, String message, Object... args) {

    }

    @Override
    public void v(String tag, String message) {

    }

    @Override
    public void v(String tag, String message, Throwable e) {

    }

    /**
     * Like the debug variant, this dereferences e, so e must not be null.
     */
    @Override
    public void v(String tag, Throwable e) {
        e.toString();
    }

    /// ##############Warn
    @Override
    public void w(String tag, String message, Object... args) {

    }

    @Override
    public void w(String tag, String message) {

    }

    @Override
    public void w(String tag, String message, Throwable e) {

    }

    /**
     * Like the debug variant, this dereferences e, so e must not be null.
     */
    @Override
    public void w(String tag, Throwable e) {
        e.toString();
    }
}
