/*
 * Splits a key-value store into two halves: writes and commit, apply, clear and remove pass to one
 * private MemoryEditor, while every read returns a fixed empty value without consulting it. As a
 * result, values put through this object are not read back by its getters, contains answers false,
 * and getAll and getAllKeys are empty. Change listeners are not stored.
 */
package com.valdanor.pinduoduo.arch.vita.dummy;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.MemoryEditor;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DummyVitaMMKV implements IVitaMMKV {

    /**
     * Created once per instance, returned by edit and used by every write method, so writes made
     * through edit() and through the put methods here reach the same editor.
     */
    private final MemoryEditor editor = new MemoryEditor();
    /**
     * Returns a new empty set on each call whatever defaultValue is, so callers may modify it.
     */
    @NonNull
    @Override
    public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defaultValue) {
        return new HashSet<>();
    }

    @NonNull
    @Override
    public Set<String> getStringSet(@NonNull String key) {
        return new HashSet<>();
    }

    @Override
    public void apply() {
        editor.apply();
    }

    @Override
    public Editor clear() {
        return editor.clear();
    }

    @Override
    public boolean commit() {
        return editor.commit();
    }

    @Override
    public boolean contains(String key) {
        return false;
    }

    @Override
    public Editor edit() {
        return editor;
    }

    @Override
    public Map<String, ?> getAll() {
        return new HashMap<>();
    }

    @Override
    public String[] getAllKeys() {
        return new String[0];
    }

    @Override
    public boolean getBoolean(@NonNull String key) {
        return false;
    }

    /**
     * Returns false whatever defValue is; the numeric and string getters below likewise return
     * zero or an empty string regardless of their default.
     */
    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return false;
    }

    @Override
    public float getFloat(@NonNull String key) {
        return 0;
    }

    @Override
    public float getFloat(@NonNull String key, float defValue) {
        return 0;
    }

    @Override
    public int getInt(@NonNull String key) {
        return 0;
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        return 0;
    }

    @Override
    public long getLong(@NonNull String key) {
        return 0;
    }

    @Override
    public long getLong(@NonNull String key, long defValue) {
        return 0;
    }

    @NonNull
    @Override
    public String getString(@NonNull String key) {
        return "";
    }

    @NonNull
    @Override
    public String getString(@NonNull String key, @Nullable String defValue) {
        return "";
    }

    /**
     * Copies nothing from preferences and reports zero imported entries.
     */
    @Override
    public int importFromSharedPreferences(SharedPreferences preferences) {
        return 0;
    }

    @Override
    public Editor putBoolean(@NonNull String key, boolean value) {
        return editor.putBoolean(key, value);
    }

    @Override
    public Editor putFloat(@NonNull String key, float value) {
        return editor.putFloat(key, value);
    }

    @Override
    public Editor putInt(@NonNull String key, int value) {
        return editor.putInt(key, value);
    }

    @Override
    public Editor putLong(@NonNull String key, long value) {
        return editor.putLong(key, value);
    }

    /**
     * The value may be null; it is passed to the editor as given.
     */
    @Override
    public Editor putString(@NonNull String key, @Nullable String value) {
        return editor.putString(key, value);
    }

    @Override
    public Editor putStringSet(@NonNull String key, @Nullable Set<String> value) {
        return editor.putStringSet(key, value);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }

    @Override
    public Editor remove(@NonNull String key) {
        return editor.remove(key);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {

    }
}
