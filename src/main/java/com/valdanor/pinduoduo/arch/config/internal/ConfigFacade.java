/*
 * A lazily created process-wide singleton that forwards string reads and boolean writes to
 * ConfigManager; creating it clears ConfigManager's global cache.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import remoteconfig.ConfigManager;

public class ConfigFacade {
    public static volatile ConfigFacade instance;

    public ConfigFacade() {
        initDelegate();
    }

    /**
     * Double-checked locking on the volatile field means this method constructs at most one
     * instance, so the global cache clear in the constructor runs once through here.
     */
    public static ConfigFacade getInstance() {
        if (instance == null) {
            synchronized (ConfigFacade.class) {
                if (instance == null) {
                    instance = new ConfigFacade();
                }
            }
        }
        return instance;
    }

    public String getString(String key, @Nullable String defVal) {
        return ConfigManager.getInstance().getString(key, defVal);
    }

    /**
     * Runs from the constructor, so the cache is cleared before getInstance first returns the
     * facade.
     */
    public final void initDelegate() {
        ConfigManager.clearCacheGlobal();
    }

    public void putBoolean(@NonNull String key, boolean value) {
        ConfigManager.getInstance().setBoolean(key, value);
    }

    public void remove(String key) {
        ConfigManager.getInstance().setTag(key);
    }
}
