package com.valdanor.pinduoduo.basekit.thread.infra;

import android.os.Handler;
import android.os.Looper;

/**
 * The process-wide handler of the main thread.
 */
public final class MainHandler extends Handler {
    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
