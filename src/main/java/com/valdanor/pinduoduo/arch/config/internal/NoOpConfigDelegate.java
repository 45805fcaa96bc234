/*
 * A RemoteConfig that does nothing. Setters, refresh, cache clearing and observer or callback
 * registration are ignored. getString, getStringOrDefault, getBoolean and isFeatureEnabled return
 * the caller's default, while fetchBooleanWithListener returns false and never calls the listener.
 * Update time and config version are 0, and hasGlobalType is always false.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.config.RemoteConfig;

import remoteconfig.KeyValueCallback;
import remoteconfig.KeyValueListener;
import remoteconfig.TripleStringListener;

public class NoOpConfigDelegate extends RemoteConfig {


    @Override
    public void setBoolean(String key, boolean value) {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public String getString(String key, @Nullable String defVal) {
        // No lookup is made, so a null defVal comes straight back as null.
        return defVal;
    }

    @Override
    public long getUpdateTime() {
        return 0L;
    }

    @Override
    public String getStringOrDefault(String key, String defVal) {
        return defVal;
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return defValue;
    }

    @Override
    public void registerObserver(KeyValueListener listener) {

    }

    @Override
    public long getConfigVersion() {
        return 0L;
    }

    @Override
    public boolean isFeatureEnabled(String key, boolean defVal) {
        return defVal;
    }

    @Override
    public boolean hasGlobalType(int key) {
        return false;
    }

    @Override
    public void unregisterObserver(KeyValueListener listener) {

    }

    @Override
    public void registerCallback(KeyValueCallback callback) {

    }

    @Override
    public void unregisterCallback(KeyValueCallback callback) {

    }

    @Override
    public boolean fetchBooleanWithListener(@Nullable String key, boolean defValue, TripleStringListener listener) {
        return false;
    }

}
