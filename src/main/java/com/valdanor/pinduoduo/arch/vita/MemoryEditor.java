package com.valdanor.pinduoduo.arch.vita;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A SharedPreferences.Editor that only collects the pending changes in memory.
 */
public class MemoryEditor implements SharedPreferences.Editor {
    private final Map<String, Object> pending = new HashMap<>();
    private boolean cleared;

    @NonNull
    @Override
    public SharedPreferences.Editor putString(String key, @Nullable String value) {
        pending.put(key, value);
        return this;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> values) {
        pending.put(key, values);
        return this;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        pending.put(key, value);
        return this;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        pending.put(key, value);
        return this;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        pending.put(key, value);
        return this;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        pending.put(key, value);
        return this;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor remove(String key) {
        pending.put(key, null);
        return this;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor clear() {
        cleared = true;
        pending.clear();
        return this;
    }

    @Override
    public boolean commit() {
        pending.clear();
        cleared = false;
        return true;
    }

    @Override
    public void apply() {
        commit();
    }

    public boolean isCleared() {
        return cleared;
    }
}
