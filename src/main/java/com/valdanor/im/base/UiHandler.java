/*
 * One handler bound to the main looper, used to post a runnable to the main thread right away or
 * after a delay in milliseconds; null runnables are ignored.
 */
package com.valdanor.im.base;

import android.os.Handler;
import android.os.Looper;

public class UiHandler extends Handler {

    /**
     * Created at class load; binding to the main looper lets it be used from any thread.
     */
    private static final UiHandler sUiHandler = new UiHandler(Looper.getMainLooper());

    private UiHandler(Looper looper) {
        super(looper);
    }

    private static final UiHandler getHandler() {
        return sUiHandler;
    }

    public static void run(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        sUiHandler.post(runnable);
    }

    public static void runDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        sUiHandler.postDelayed(runnable, delay);
    }
}
