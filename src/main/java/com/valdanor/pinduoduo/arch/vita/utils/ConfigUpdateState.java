/*
 * Reports whether configuration was updated in the current process. A true answer is cached for
 * good; while the answer is false, the config center is queried again on every call.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import com.valdanor.pinduoduo.arch.vita.context.VitaContext;

public class ConfigUpdateState {
    private volatile static boolean configUpdated = false;

    public static boolean isConfigUpdated() {
        if (configUpdated) {
            return true;
        }

        configUpdated = VitaContext.getConfigCenter().isConfigUpdatedCurrentProcess();
        return configUpdated;
    }
}
