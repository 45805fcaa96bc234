/*
 * start hands the ServiceLocator's home API to the given TimerTaskManager through its static
 * setHomeApi; logError returns 0.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share;

import app.registry.ServiceLocator;

public class TimerTaskManagerHelper {
    public static void start(TimerTaskManager target) {
        TimerTaskManager.setHomeApi(target, ServiceLocator.getHomeApi());
    }

    public static int logError(String message, String taskId, Throwable throwable) {
        return 0;
    }
}
