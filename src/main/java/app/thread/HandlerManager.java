package app.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * The one handler on the main thread that the app posts its UI work and delayed starts to.
 */
public final class HandlerManager {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HandlerManager() {
    }

    public static Handler getDispatcherHandler() {
        return MAIN_HANDLER;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static Handler mainHandler() {
        return MAIN_HANDLER;
    }

    public static Handler getSharedHandler() {
        return MAIN_HANDLER;
    }

    public static Handler getInstance() {
        return MAIN_HANDLER;
    }
}
