/*
 * Implements ILogger with an empty body for each of its twenty overloads, so any message, format
 * arguments or throwable passed in is dropped without output.
 */
package meco.logger;

public class AndroidLogImpl implements ILogger {

    @Override
    public void d(String tag, String message) {

    }

    /**
     * The format string is never applied to args, so the arguments' toString methods are not
     * invoked here either.
     */
    @Override
    public void d(String tag, String format, Object... args) {

    }

    /**
     * A throwable passed alone or with a message is neither printed nor rethrown, so callers get
     * no stack trace from this logger.
     */
    @Override
    public void d(String tag, Throwable tr) {

    }

    @Override
    public void d(String tag, String message, Throwable tr) {

    }

    /**
     * Error level gets the same empty handling as debug, so errors are not set apart from other
     * levels.
     */
    @Override
    public void e(String tag, String message) {

    }

    @Override
    public void e(String tag, String format, Object... args) {

    }

    @Override
    public void e(String tag, Throwable tr) {

    }

    @Override
    public void e(String tag, String message, Throwable tr) {

    }

    @Override
    public void i(String tag, String message) {

    }

    @Override
    public void i(String tag, String format, Object... args) {

    }

    @Override
    public void i(String tag, Throwable tr) {

    }

    @Override
    public void i(String tag, String message, Throwable tr) {

    }

    @Override
    public void v(String tag, String message) {

    }

    @Override
    public void v(String tag, String format, Object... args) {

    }

    @Override
    public void v(String tag, Throwable tr) {

    }

    @Override
    public void v(String tag, String message, Throwable tr) {

    }

    @Override
    public void w(String tag, String message) {

    }

    @Override
    public void w(String tag, String format, Object... args) {

    }

    @Override
    public void w(String tag, Throwable tr) {

    }

    @Override
    public void w(String tag, String message, Throwable tr) {

    }
}
