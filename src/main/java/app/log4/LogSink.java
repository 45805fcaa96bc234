/*
 * Destination for MapLog output, with one method per log level.
 */
package app.log4;

public interface LogSink {
    void error(String tag, String msg);
    void debug(String tag, String msg);
    void info(String tag, String msg);
}
