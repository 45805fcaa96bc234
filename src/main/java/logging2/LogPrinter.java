/*
 * Forwards log calls to xlog's PLog with a "ktt." tag prefix. Messages below getPriority are
 * dropped; that level is VERBOSE when Doraemon.isDebug() is true and INFO otherwise.
 */
package logging2;

import android.util.Log;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.ILogPrinter;

public class LogPrinter implements ILogPrinter {

    public static final LogPrinter INSTANCE = new LogPrinter();

    public final int priority = Log.INFO;

    @Override
    public void printLog(int priority, String tag, String msg, Object... args) {
        // Android priorities run from VERBOSE (2) to ASSERT (7), so outside debug a DEBUG (3)
        // message is dropped while INFO (4) passes.
        if (priority < getPriority()) {
            return;
        }
        tag = "ktt." + tag;
        switch (priority) {
            case Log.DEBUG:
                PLog.d(tag, msg, (Object[]) args);
                break;
            case Log.INFO:
                PLog.i(tag, msg, (Object[]) args);
                break;
            case Log.WARN:
                PLog.w(tag, msg, (Object[]) args);
                break;
            case Log.ERROR:
                PLog.e(tag, msg, (Object[]) args);
                break;
            // ASSERT has no separate PLog call here and goes to the error channel.
            case Log.ASSERT:
                PLog.e(tag, msg, (Object[]) args);
                break;
            case Log.VERBOSE:
                PLog.v(tag, msg, (Object[]) args);
                break;
            // A priority outside the Android levels is dropped even if it passes the threshold.
            default:
                break;
        }
    }

    @Override
    public boolean isLoggable(String tag, int priority) {
        // This defers to the platform's per-tag check and does not consult getPriority.
        return android.util.Log.isLoggable(tag, priority);
    }

    @Override
    public int getPriority() {
        if (Doraemon.isDebug()) {
            return Log.VERBOSE;
        } else {
            return Log.INFO;
        }
    }
}
