package meco.logger;

/**
 * Where the web engine's log lines go; the host app hands one to MLog.setImpl.
 */
public interface ILogger {

    void d(String tag, String message);

    void d(String tag, String format, Object... args);

    void d(String tag, Throwable tr);

    void d(String tag, String message, Throwable tr);

    void e(String tag, String message);

    void e(String tag, String format, Object... args);

    void e(String tag, Throwable tr);

    void e(String tag, String message, Throwable tr);

    void i(String tag, String message);

    void i(String tag, String format, Object... args);

    void i(String tag, Throwable tr);

    void i(String tag, String message, Throwable tr);

    void v(String tag, String message);

    void v(String tag, String format, Object... args);

    void v(String tag, Throwable tr);

    void v(String tag, String message, Throwable tr);

    void w(String tag, String message);

    void w(String tag, String format, Object... args);

    void w(String tag, Throwable tr);

    void w(String tag, String message, Throwable tr);
}
