/*
 * Thin wrapper that sends typed string, boolean and long reads and writes through the supplier of
 * the "exp_common_data" storage, which it takes from the remote-config provider once at
 * construction.
 */
package config.store;

import remoteconfig.KVStorage;

import com.valdanor.pinduoduo.arch.config.RemoteConfig;

import apm.functional.Supplier;

public class CommonDataStore {
    /**
     * Set once in the constructor; every call on this instance goes through its get().
     */
    public final Supplier<KVStorage> kvHolder;

    public CommonDataStore() {
        kvHolder = RemoteConfig.getProvider().getStorage("exp_common_data", true);

    }

    public String getString(String key, String defaultValue) {
        return kvHolder.get().getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return kvHolder.get().getBoolean(key, defaultVal);
    }

    public long getLong(String key, long defaultValue) {
        return kvHolder.get().getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        kvHolder.get().putBoolean(key, value);
    }

    public void putLong(String key, long value) {
        kvHolder.get().putLong(key, value);
    }

    public void putString(String key, String value) {
        kvHolder.get().putString(key, value);
    }
}
