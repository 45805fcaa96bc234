/*
 * Static logging front end. When enabled, each call prefixes the message with its tag in brackets
 * and sends it to the replaceable sink under one fixed tag.
 */
package app.log4;

public final class MapLog {
    public static boolean enabled = true;
    public static LogSink sink = new LogcatSink();

    public static void errorWithCause(String tag, String msg, Exception e) {
        if (enabled) {
            // The exception text is appended with no separator, e.g. tag "Net" and msg "failed"
            // give "[Net] failedjava.io.IOException…".
            sink.error("AppMap", String.format("[%s] %s", tag, msg + e.toString()));
        }

    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            sink.debug("AppMap", String.format("[%s] %s", tag, msg));
        }

    }

    public static void error(String tag, String msg) {
        if (enabled) {
            sink.error("AppMap", String.format("[%s] %s", tag, msg));
        }

    }

    public static void info(String tag, String msg) {
        if (enabled) {
            sink.info("AppMap", String.format("[%s] %s", tag, msg));
        }

    }
}
