package com.valdanor.kuaituantuan.talvivex.batch_share;

import app.registry.ServiceLocator;

public class TimerTaskManagerHelper {
    public static void start(TimerTaskManager target) {
        // homeApi is set before initTwin runs.
        TimerTaskManager.setHomeApi(target, ServiceLocator.getHomeApi());
        TimerTaskManager.initTwin(target);
    }

    public static int logError(String message, String taskId, Throwable throwable) {
        // Ignores its arguments and always returns 0.
        return 0;
    }
}
