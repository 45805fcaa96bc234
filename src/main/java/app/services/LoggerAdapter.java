/*
 * Routes Logger2 calls to the static Logger. Every overload that takes a message first passes it
 * through LineNumberTool.withCallerLocation. Overloads that take only a Throwable pass it on
 * untouched, and the error one also consults a frequency counter shared across the process.
 */
package app.services;

import app.effect2.Logger2;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.effect.foundation.utils.FrequentMonitor;
import com.valdanor.pinduoduo.effect.foundation.utils.LineNumberTool;

public class LoggerAdapter implements Logger2 {

    @Override
    public void d(String tag, String message) {
        Logger.d(tag, LineNumberTool.withCallerLocation(message));
    }

    @Override
    public void e(String tag, String message) {
        Logger.e(tag, LineNumberTool.withCallerLocation(message));
    }

    @Override
    public void i(String tag, String message) {
        Logger.i(tag, LineNumberTool.withCallerLocation(message));
    }

    @Override
    public void v(String tag, String message) {
        Logger.v(tag, LineNumberTool.withCallerLocation(message));
    }

    @Override
    public void w(String tag, String message) {
        Logger.w(tag, LineNumberTool.withCallerLocation(message));
    }

    @Override
    public void d(String tag, String message, Object... objects) {
        // The varargs array is forwarded as Logger's own varargs, so formatting with objects stays
        // with Logger.
        Logger.d(tag, LineNumberTool.withCallerLocation(message), objects);
    }

    @Override
    public void e(String tag, String message, Object... objects) {
        Logger.e(tag, LineNumberTool.withCallerLocation(message), objects);
    }

    @Override
    public void i(String tag, String message, Object... objects) {
        Logger.i(tag, LineNumberTool.withCallerLocation(message), objects);
    }

    @Override
    public void w(String tag, String message, Object... objects) {
        Logger.w(tag, LineNumberTool.withCallerLocation(message), objects);
    }

    @Override
    public void d(String tag, Throwable error) {
        // No message is involved, so no caller location is added; only the Throwable is logged.
        Logger.d(tag, error);
    }

    @Override
    public void e(String tag, Throwable error) {
        // The counter is keyed by this class's name, so all instances share it. Once calls become
        // frequent, a warning is logged before the error.
        if (FrequentMonitor.getInstance().isFrequentInvoke(this.getClass().getName())) {
            // The warning text is the tag followed by " frequent"; for a tag "Foo" it logs "Foo
            // frequent".
            Logger.w(tag, tag + " frequent");
        }
        Logger.e(tag, error);
    }

    @Override
    public void w(String tag, Throwable error) {
        Logger.w(tag, error);
    }

    @Override
    public void e(String tag, String message, Throwable error) {
        // This message-and-error form adds the caller location but skips the frequency check done
        // by e(tag, Throwable).
        Logger.e(tag, LineNumberTool.withCallerLocation(message), error);
    }
}
