package com.valdanor.pinduoduo.adapter_sdk.utils;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.VitaManager;

/**
 * Version lookups for plugin components.
 */
public class BotInfoUtils {

    /**
     * The installed version of the plugin's component, or null when it is not installed.
     */
    @Nullable
    public String getCompVersion(@Nullable String compId) {
        if (compId == null) {
            return null;
        }
        return VitaManager.get().getComponentVersion(compId);
    }
}
