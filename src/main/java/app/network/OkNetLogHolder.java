/*
 * Provides one process-wide OkNetLog: the first getInstance call builds the holder, whose
 * constructor instantiates logClass by reflection unless logger is already set, and falls back to
 * a no-op logger. logClass or logger must therefore be assigned before that first call to take
 * effect.
 */
package app.network;

import com.valdanor.core.log.Logger;

import okhttp3.Request;
import okhttp3.Response;

public class OkNetLogHolder {

    public static OkNetLog logger;

    public OkNetLogHolder() {
        if (logger == null) {
            try {
                // reflect log class
                if (logClass != null) {
                    // Needs an accessible no-argument constructor; reflection failures are caught
                    // and logged below.
                    logger = logClass.newInstance();
                    if (logger != null) {
                        Logger.i("OkNetLogHolder", "realOkNetLogClass reflect success");
                    } else {
                        Logger.i("OkNetLogHolder", "realOkNetLogClass reflect failed");
                    }
                } else {
                    Logger.i("OkNetLogHolder", "realOkNetLogClass empty");
                }
            } catch (Exception e) {
                Logger.i("OkNetLogHolder", e.toString());
            } finally {
                // fail-safe
                if (logger == null) {
                    Logger.i("OkNetLogHolder", "default iOkNetLog");
                    logger = new OkNetLog() { // do nothing
                        @Override
                        public void log(long cost, Request request, Response response) {

                        }
                    };
                }
            }
        } else {
            Logger.i("OkNetLogHolder", "realOkNetLogClass not null");
        }
    }

    public OkNetLog getLogger() {
        return logger;
    }

    public static Class<? extends OkNetLog> logClass;

    public static class InstanceHolder2 {
        /**
         * Created on first access of this nested class, which the JVM does once and thread-safely.
         */
        public static final OkNetLogHolder INSTANCE = new OkNetLogHolder();
        public static OkNetLogHolder get() {
            return INSTANCE;
        }
    }

    public static OkNetLogHolder getInstance() {
        return InstanceHolder2.get();
    }
}
