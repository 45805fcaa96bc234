/*
 * Adapts the Logger2 interface to PLog. getLogger builds a new stateless anonymous logger on each
 * call. The message overloads drop the call when the tag or content is null. The throwable
 * overloads need only a tag and log with an empty message when none is given. The varargs
 * overloads format content with String.format before logging. The named methods that take a
 * callback ignore that argument and forward to one of the basic level methods, so those null rules
 * apply to them as well.
 */
package flutter.bridge;

import com.tencent.mars.xlog.PLog;

import app.log.LoggerFactory;
import log.Logger2;

public class XLogProvider implements LoggerFactory {
    @Override
    public Logger2 getLogger() {
        return new Logger2() {
            @Override
            public void v(String tag, String content) {
                // A null tag or content drops the message without logging instead of passing nulls
                // to PLog.
                if (tag != null && content != null) {
                    PLog.v(tag, content);
                }
            }

            @Override
            public void d(String tag, String content) {
                if (tag != null && content != null) {
                    PLog.d(tag, content);
                }
            }

            @Override
            public void i(String tag, String content) {
                if (tag != null && content != null) {
                    PLog.i(tag, content);
                }
            }

            @Override
            public void w(String tag, String content) {
                if (tag != null && content != null) {
                    PLog.w(tag, content);
                }
            }

            @Override
            public void e(String tag, String content) {
                if (tag != null && content != null) {
                    PLog.e(tag, content);
                }
            }

            @Override
            public void v(String tag, String content, Object... args) {
                if (tag != null && content != null) {
                    // content is the format pattern, so "%d items" with args (3) logs "3 items". A
                    // pattern whose specifiers do not match args makes String.format throw.
                    PLog.v(tag, String.format(content, args));
                }
            }

            @Override
            public void d(String tag, String content, Object... args) {
                if (tag != null && content != null) {
                    PLog.d(tag, String.format(content, args));
                }
            }

            @Override
            public void i(String tag, String content, Object... args) {
                if (tag != null && content != null) {
                    PLog.i(tag, String.format(content, args));
                }
            }

            @Override
            public void w(String tag, String content, Object... args) {
                if (tag != null && content != null) {
                    PLog.w(tag, String.format(content, args));
                }
            }

            @Override
            public void e(String tag, String content, Object... args) {
                if (tag != null && content != null) {
                    PLog.e(tag, String.format(content, args));
                }
            }

            @Override
            public void v(String tag, Throwable t) {
                if (tag != null) {
                    // Only the tag is checked; the message is always empty, and t is handed to
                    // PLog as given.
                    PLog.v(tag, "", t);
                }
            }

            @Override
            public void d(String tag, Throwable t) {
                if (tag != null) {
                    PLog.d(tag, "", t);
                }
            }

            @Override
            public void i(String tag, Throwable t) {
                if (tag != null) {
                    PLog.i(tag, "", t);
                }
            }

            @Override
            public void w(String tag, Throwable t) {
                if (tag != null) {
                    PLog.w(tag, "", t);
                }
            }

            @Override
            public void e(String tag, Throwable t) {
                if (tag != null) {
                    PLog.e(tag, "", t);
                }
            }

            @Override
            public void v(String tag, String content, Throwable t) {
                if (tag != null) {
                    // A null message becomes "" so that the throwable is still logged.
                    PLog.v(tag, content == null ? "" : content, t);
                }
            }

            @Override
            public void d(String tag, String content, Throwable t) {
                if (tag != null) {
                    PLog.d(tag, content == null ? "" : content, t);
                }
            }

            @Override
            public void i(String tag, String content, Throwable t) {
                if (tag != null) {
                    PLog.i(tag, content == null ? "" : content, t);
                }
            }

            @Override
            public void w(String tag, String content, Throwable t) {
                if (tag != null) {
                    PLog.w(tag, content == null ? "" : content, t);
                }
            }

            @Override
            public void e(String tag, String content, Throwable t) {
                if (tag != null) {
                    PLog.e(tag, content == null ? "" : content, t);
                }
            }

            // Logs at error level. Here and below, the callback argument is never read.
            @Override
            public void logTraceWithCause(String tag, String message, Throwable throwable, String callback) {
                e(tag, message, throwable);
            }

            @Override
            public void logWtfWithCause(String tag, String message, Throwable throwable, String callback) {
                // Logs at verbose level through the message-plus-throwable overload.
                v(tag, message, throwable);
            }

            @Override
            public void logWarnArgs(String tag, String message, String callback, Object... args) {
                // args is passed on as the varargs array, so the message is formatted before it is
                // logged at warn level.
                w(tag, message, args);
            }

            @Override
            public void logVerboseWithCause(String tag, String message, Throwable throwable, String callback) {
                // Logs at warn level.
                w(tag, message, throwable);
            }

            @Override
            public void i(String tag, Throwable throwable, String callback) {
                i(tag, throwable);
            }

            @Override
            public void logVerboseCause(String tag, Throwable throwable, String callback) {
                v(tag, throwable);
            }

            @Override
            public void logErrorArgs(String tag, String message, String callback, Object... args) {
                // Logs at info level after formatting with args.
                i(tag, message, args);
            }

            @Override
            public void infoWithCause(String tag, String message, Throwable throwable, String callback) {
                i(tag, message, throwable);
            }

            @Override
            public void logInfoFormatted(String tag, String message, String callback, Object... args) {
                // Logs at verbose level after formatting with args.
                v(tag, message, args);
            }

            @Override
            public void logVerboseArgs(String tag, String message, String callback, Object... args) {
                d(tag, message, args);
            }

            @Override
            public void logErrorCause(String tag, Throwable throwable, String callback) {
                // Logs only the throwable, at warn level.
                w(tag, throwable);
            }

            @Override
            public void logWarnWithCause(String tag, Throwable throwable, String callback) {
                // Logs only the throwable, at error level.
                e(tag, throwable);
            }

            @Override
            public void infoFormatted(String tag, String message, String callback) {
                i(tag, message);
            }

            @Override
            public void logDebugFormatted(String tag, String message, String callback, Object... args) {
                // Logs at error level after formatting with args.
                e(tag, message, args);
            }

            @Override
            public void warnFormatted(String tag, String message, String callback) {
                // Logs at debug level.
                d(tag, message);
            }

            @Override
            public void debugWithCauseData(String tag, String message, Throwable throwable, String callback) {
                d(tag, message, throwable);
            }

            @Override
            public void logDebugCause(String tag, Throwable throwable, String callback) {
                d(tag, throwable);
            }

            @Override
            public void errorFormatted(String tag, String message, String callback) {
                e(tag, message);
            }

            // e(tag, message) binds to the exact two-String overload, not the varargs one, so the
            // message is logged as-is with no formatting.
            @Override
            public void e(String tag, String message, String callback) {
                e(tag, message);
            }

            @Override
            public void d(String tag, String message, String callback) {
                d(tag, message);
            }
        };
    }
}
