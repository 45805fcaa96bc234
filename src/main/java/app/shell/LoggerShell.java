/*
 * Lazy singleton that forwards error and info logging to a Logger2 built by reflection from
 * ShellImpls.loggerImplClass. Without one, each call retries creation and reports the missing
 * implementation through ShellErrors instead of logging the message.
 */
package app.shell;

import app.effect2.Logger2;

import android.util.Log;

import androidx.annotation.Nullable;

public class LoggerShell {
    public static volatile LoggerShell instance = null;
    @Nullable
    public Logger2 impl;

    public static LoggerShell getInstance() {
        if (instance == null) {
            synchronized (LoggerShell.class) {
                if (instance == null) {
                    instance = new LoggerShell();
                }
            }
        }
        return instance;
    }

    public void logError(String tag, String msg) {
        ensureImpl();

        if (impl != null) {
            impl.e(tag, msg);
        } else {

            reportMissingImpl();
        }
    }

    public void logErrorThrowable(String tag, String msg, Throwable throwable) {
        ensureImpl();

        if (impl != null) {
            impl.e(tag, msg, throwable);
        } else {

            reportMissingImpl();
        }
    }

    public void logInfo(String tag, String msg) {
        ensureImpl();

        if (impl != null) {
            impl.i(tag, msg);
        } else {

            reportMissingImpl();
        }
    }

    /**
     * Retried on every log call while impl is null, so a class assigned to ShellImpls later is
     * still picked up.
     */
    public final void ensureImpl() {
        if (impl == null) {
            impl = createImpl();

        }
    }

    public final Logger2 createImpl() {
        Class<? extends Logger2> cls = ShellImpls.loggerImplClass;
        if (cls != null) {
            try {
                return cls.newInstance();
            } catch (Exception e) {
                // Logs with android.util.Log directly, because going through logErrorThrowable
                // here would call ensureImpl and createImpl again and recurse.
                Log.e("Shell.Logger", "", e);
            }
        }
        return null;
    }

    public final void reportMissingImpl() {
        ShellErrors.reportError("error_interface_no_impl");
        Log.i("LoggerShell", "no impl");
    }

}
