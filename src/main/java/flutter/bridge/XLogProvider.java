package flutter.bridge;

import com.tencent.mars.xlog.PLog;

import app.log.LoggerFactory;
import log.Logger2;

/**
 * Adapts the Logger2 interface onto PLog. Every method drops the call silently when tag is null,
 * so nothing is handed to PLog without a tag.
 */
public class XLogProvider implements LoggerFactory {
    @Override
    public Logger2 getLogger() {
        // A new anonymous logger is built on every call. It holds no state, so separate instances
        // behave the same.
        return new Logger2() {
            @Override
            public void verbose(String tag, String content) {
                // A null tag or null content drops the message silently. An empty string still
                // passes and is logged as-is.
                if (tag != null && content != null) {
                    PLog.v(tag, content);
                }
            }

            @Override
            public void debug(String tag, String content) {
                if (tag != null && content != null) {
                    PLog.d(tag, content);
                }
            }

            @Override
            public void info(String tag, String content) {
                if (tag != null && content != null) {
                    PLog.i(tag, content);
                }
            }

            @Override
            public void warn(String tag, String content) {
                if (tag != null && content != null) {
                    PLog.w(tag, content);
                }
            }

            @Override
            public void error(String tag, String content) {
                if (tag != null && content != null) {
                    PLog.e(tag, content);
                }
            }

            @Override
            public void verbose(String tag, String content, Object... args) {
                // Content is checked for null before formatting, because String.format would throw
                // on a null format string. A malformed pattern or mismatched argument still throws
                // IllegalFormatException to the caller.
                if (tag != null && content != null) {
                    // With no varargs, content is used directly as the pattern. For example,
                    // "100%" with no args throws instead of logging.
                    PLog.v(tag, String.format(content, args));
                }
            }

            @Override
            public void debug(String tag, String content, Object... args) {
                if (tag != null && content != null) {
                    PLog.d(tag, String.format(content, args));
                }
            }

            @Override
            public void info(String tag, String content, Object... args) {
                if (tag != null && content != null) {
                    PLog.i(tag, String.format(content, args));
                }
            }

            @Override
            public void warn(String tag, String content, Object... args) {
                if (tag != null && content != null) {
                    PLog.w(tag, String.format(content, args));
                }
            }

            @Override
            public void error(String tag, String content, Object... args) {
                if (tag != null && content != null) {
                    PLog.e(tag, String.format(content, args));
                }
            }

            @Override
            public void verbose(String tag, Throwable t) {
                // Only the tag is required here. The throwable is passed through even when null,
                // with an empty message in its place.
                if (tag != null) {
                    PLog.v(tag, "", t);
                }
            }

            @Override
            public void debug(String tag, Throwable t) {
                if (tag != null) {
                    PLog.d(tag, "", t);
                }
            }

            @Override
            public void info(String tag, Throwable t) {
                if (tag != null) {
                    PLog.i(tag, "", t);
                }
            }

            @Override
            public void warn(String tag, Throwable t) {
                if (tag != null) {
                    PLog.w(tag, "", t);
                }
            }

            @Override
            public void error(String tag, Throwable t) {
                if (tag != null) {
                    PLog.e(tag, "", t);
                }
            }

            @Override
            public void verbose(String tag, String content, Throwable t) {
                if (tag != null) {
                    // Null content becomes an empty message rather than dropping the call, so the
                    // throwable is still recorded. This differs from the two-argument overloads,
                    // which drop null content.
                    PLog.v(tag, content == null ? "" : content, t);
                }
            }

            @Override
            public void debug(String tag, String content, Throwable t) {
                if (tag != null) {
                    PLog.d(tag, content == null ? "" : content, t);
                }
            }

            @Override
            public void info(String tag, String content, Throwable t) {
                if (tag != null) {
                    PLog.i(tag, content == null ? "" : content, t);
                }
            }

            @Override
            public void warn(String tag, String content, Throwable t) {
                if (tag != null) {
                    PLog.w(tag, content == null ? "" : content, t);
                }
            }

            @Override
            public void error(String tag, String content, Throwable t) {
                if (tag != null) {
                    PLog.e(tag, content == null ? "" : content, t);
                }
            }

            // These overloads take a callback argument that none of them reads. Each forwards only
            // tag, message, args or throwable to one of the base methods above, which apply their
            // null rules.
            @Override
            public void logTraceWithCause(String tag, String message, Throwable throwable, String callback) {
                error(tag, message, throwable);
            }

            @Override
            public void logWtfWithCause(String tag, String message, Throwable throwable, String callback) {
                verbose(tag, message, throwable);
            }

            @Override
            public void logWarnArgs(String tag, String message, String callback, Object... args) {
                warn(tag, message, args);
            }

            @Override
            public void logVerboseWithCause(String tag, String message, Throwable throwable, String callback) {
                warn(tag, message, throwable);
            }

            @Override
            public void logInfoWithCause(String tag, Throwable throwable, String callback) {
                info(tag, throwable);
            }

            @Override
            public void logVerboseCause(String tag, Throwable throwable, String callback) {
                verbose(tag, throwable);
            }

            @Override
            public void logErrorArgs(String tag, String message, String callback, Object... args) {
                info(tag, message, args);
            }

            @Override
            public void logDebugWithCause(String tag, String message, Throwable throwable, String callback) {
                info(tag, message, throwable);
            }

            @Override
            public void logInfoFormatted(String tag, String message, String callback, Object... args) {
                verbose(tag, message, args);
            }

            @Override
            public void logVerboseFormatted(String tag, String message, String callback, Object... args) {
                debug(tag, message, args);
            }

            @Override
            public void logErrorWithCause(String tag, Throwable throwable, String callback) {
                warn(tag, throwable);
            }

            @Override
            public void logWarnWithCause(String tag, Throwable throwable, String callback) {
                error(tag, throwable);
            }

            @Override
            public void logFatal(String tag, String message, String callback) {
                info(tag, message);
            }

            @Override
            public void logDebugFormatted(String tag, String message, String callback, Object... args) {
                error(tag, message, args);
            }

            @Override
            public void warnFormatted(String tag, String message, String callback) {
                debug(tag, message);
            }

            @Override
            public void logWithCause(String tag, String message, Throwable throwable, String callback) {
                debug(tag, message, throwable);
            }

            @Override
            public void info(String tag, Throwable throwable, String callback) {
                debug(tag, throwable);
            }

            @Override
            public void errorFormatted(String tag, String message, String callback) {
                error(tag, message);
            }

            @Override
            public void error(String tag, String message, String callback) {
                warn(tag, message);
            }

            @Override
            public void debug(String tag, String message, String callback) {
                verbose(tag, message);
            }
        };
    }
}
