/*
 * Lazily creates one shared FlagService and forwards every static flag query to it. getService
 * first instantiates, by reflection, the class that ServiceLocator reports, and falls back to
 * ServiceCreator.create when that class is absent or cannot be built, so the static helpers all
 * share whichever instance was stored.
 */
package app.flags;

import androidx.annotation.NonNull;

import app.creator.ServiceCreator;
import event.tracking.ServiceLocator;

public class FlagGate {
    public static volatile FlagService service;

    public static FlagService getService() {
        if (service != null) {
            return service;
        }
        // The volatile field lets the fast path above skip the lock, and the second null check
        // under the lock stops two threads from each building an instance.
        synchronized (FlagGate.class) {
            if (service == null) {
                Class<?> implClass = ServiceLocator.getService().callbackClass;
                if (implClass != null) {
                    try {
                        service = (FlagService) implClass.newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (service == null)
                    service = ServiceCreator.create(FlagService.class);
            }
            return service;
        }
    }

    public static boolean isEnabled(String flagKey) {
        return getService().isEnabled(flagKey);
    }

    public static boolean isSwitchOn() {
        return getService().isSwitchOn();
    }

    public static boolean isDebugMode() {
        return getService().isDebugMode();
    }

    public static boolean isForced(@NonNull String flagKey) {
        return getService().isForced(flagKey);
    }
}
