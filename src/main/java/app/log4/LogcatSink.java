/*
 * Default MapLog sink that passes each tag and message unchanged to the shared Logger at the
 * matching level.
 */
package app.log4;

import com.valdanor.core.log.Logger;

public class LogcatSink implements LogSink {

    @Override
    public void error(String tag, String msg) {
        Logger.e(tag, msg);
    }

    @Override
    public void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
