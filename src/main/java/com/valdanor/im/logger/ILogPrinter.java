package com.valdanor.im.logger;

/**
 * Where {@link Log} hands its lines. The app installs its xlog printer once the log files are ready.
 */
public interface ILogPrinter {

    void printLog(int priority, String tag, String msg, Object... args);

    boolean isLoggable(String tag, int priority);

    int getPriority();
}
