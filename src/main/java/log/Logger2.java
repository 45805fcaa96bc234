/*
 * Logging contract with one family of overloads per level (verbose, debug, info, warn and error)
 * plus a wtf variant. Each method takes a tag and then a message, a throwable, a cause string, or
 * a format with varargs. As an interface it fixes only the signatures; how cause, firstFrame or
 * format strings are rendered depends on the implementing class.
 */
package log;

public interface Logger2 {
    void logTraceWithCause(String tag, String message, Throwable throwable, String cause);

    void errorFormatted(String tag, String message, String cause);

    void warnFormatted(String tag, String message, String cause);

    /**
     * 以 debug 等级记录日志
     * @param tag 该条信息的分类
     * @param message 信息内容
     */
    void d(String tag, String message);

    /**
     * For a call with a tag, a message and one String, this overload is chosen over the Object...
     * one, because Java prefers a fixed-arity match.
     */
    void d(String tag, String message, String cause);

    void d(String tag, String message, Throwable throwable);

    /**
     * A call d(tag, msg, throwable) binds to the Throwable overload. Only other argument types, or
     * more than one extra argument, land here.
     */
    void d(String tag, String message, Object... args);

    /**
     * Tag and throwable only, with no message text.
     */
    void d(String tag, Throwable throwable);

    /**
     * 以 error 等级记录日志
     * @param tag 该条信息的分类
     * @param message 信息内容
     */
    void e(String tag, String message);

    void e(String tag, String message, String cause);

    void e(String tag, String message, Throwable throwable);

    void e(String tag, String message, Object... args);

    void e(String tag, Throwable throwable);

    /**
     * Takes both a message and a separate format string with its own arguments.
     */
    void logDebugFormatted(String tag, String message, String format, Object... args);

    void infoFormatted(String tag, String message, String cause);

    void logInfoFormatted(String tag, String message, String format, Object... args);

    /**
     * 以 info 等级记录日志
     * @param tag 该条信息的分类
     * @param message 信息内容
     */
    void i(String tag, String message);

    void i(String tag, String message, Throwable throwable);

    void i(String tag, String message, Object... args);

    void i(String tag, Throwable throwable);

    /**
     * Same argument types as the message-first forms but in another order, with the throwable
     * before the message.
     */
    void i(String tag, Throwable throwable, String message);

    void logWarnArgs(String tag, String message, String format, Object... args);

    /**
     * Verbose, warn, debug and error each have this tag, throwable and firstFrame form.
     */
    void logVerboseCause(String tag, Throwable throwable, String firstFrame);

    void logWarnWithCause(String tag, Throwable throwable, String firstFrame);

    void logDebugCause(String tag, Throwable throwable, String firstFrame);

    void logWtfWithCause(String tag, String message, Throwable throwable, String cause);

    void logErrorArgs(String tag, String message, String format, Object... args);

    void logVerboseWithCause(String tag, String message, Throwable throwable, String cause);

    void logErrorCause(String tag, Throwable throwable, String firstFrame);

    void logVerboseArgs(String tag, String message, String format, Object... args);

    /**
     * Info variant whose last string is named instanceTag rather than cause.
     */
    void infoWithCause(String tag, String message, Throwable throwable, String instanceTag);

    void debugWithCauseData(String tag, String message, Throwable throwable, String data);

    /**
     * 以 verbose 等级记录日志
     * @param tag 该条信息的分类
     * @param message 信息内容
     */
    void v(String tag, String message);

    void v(String tag, String message, Throwable throwable);

    void v(String tag, String message, Object... args);

    void v(String tag, Throwable throwable);

    /**
     * 以 warn 等级记录日志
     * @param tag 该条信息的分类
     * @param message 信息内容
     */
    void w(String tag, String message);

    void w(String tag, String message, Throwable throwable);

    void w(String tag, String message, Object... args);

    void w(String tag, Throwable throwable);
}
