package com.valdanor.pinduoduo.arch.config.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.mmkv.MMKV;

/**
 * Small key-value file of the remote config itself (start-up flags and the like), apart from the
 * config values.
 */
public final class ConfigKv {
    private static volatile ConfigKv instance;

    private final MMKV kv = MMKV.withId("remote_config_kv");

    private ConfigKv() {
    }

    @NonNull
    public static ConfigKv getInstance() {
        if (instance == null) {
            synchronized (ConfigKv.class) {
                if (instance == null) {
                    instance = new ConfigKv();
                }
            }
        }
        return instance;
    }

    @Nullable
    public String get(@NonNull String key, @Nullable String defaultValue) {
        return kv.getString(key, defaultValue);
    }

    public boolean put(@NonNull String key, @Nullable String value) {
        return kv.encodeString(key, value);
    }
}
