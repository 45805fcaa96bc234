/*
 * Tagged logging contract for verbose, debug, info, warn and error levels. Most levels accept a
 * plain message or a format with arguments, and debug, warn and error also take a Throwable.
 */
package app.effect2;

public interface Logger2 {
    void d(String tag, String msg);
    void d(String tag, String format, Object... args);
    void d(String tag, Throwable throwable);

    void i(String tag, String msg);
    void i(String tag, String format, Object... args);

    void w(String tag, String msg);
    void w(String tag, String format, Object... args);
    void w(String tag, Throwable throwable);

    void e(String tag, String msg);
    void e(String tag, String format, Object... args);
    void e(String tag, Throwable throwable);
    void e(String tag, String msg, Throwable throwable);

    void v(String tag, String msg);
}
