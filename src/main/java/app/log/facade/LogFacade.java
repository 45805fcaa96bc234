/*
 * Lazily builds one shared LogImpl and forwards the static logging calls to it. The first getImpl
 * call tries to instantiate the plugin class reported by ServiceLocator, and falls back to
 * ServiceCreator.create when there is none or instantiation throws.
 */
package app.log.facade;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import event.tracking.ServiceLocator;
import service.ServiceCreator;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LogFacade {

    /**
     * Volatile so the unsynchronized fast path in getImpl sees a fully published instance.
     */
    public static volatile LogImpl impl;

    @NonNull
    public static LogImpl getImpl() {
        if (impl != null) {
            return impl;
        }

        // Double-checked: the second null test keeps two threads from both building an instance.
        synchronized (LogFacade.class) {
            if (impl == null) {
                //noinspection rawtypes
                final Class implClass = ServiceLocator.getService().pluginClass;
                if (implClass != null) {
                    try {
                        impl = (LogImpl) implClass.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (impl == null) {
                    impl = ServiceCreator.create(LogImpl.class);

                }
            }
        }
        return impl;
    }

    public static void logError(String tag, String msg) {
        getImpl().e(tag, msg);
    }

    public static void logErrorFormat(String tag, String format, Object... args) {
        getImpl().e(tag, format, args);
    }

    public static void logThrowable(String tag, Throwable throwable) {
        getImpl().e(tag, throwable);
    }

    public static void logInfo(String tag, String msg) {
        getImpl().i(tag, msg);
    }

    public static void logInfoFormat(String tag, String format, Object... args) {
        getImpl().i(tag, format, args);
    }
}
