/*
 * Wraps a multi-process MMKV store behind the SharedPreferences and SharedPreferences.Editor
 * interfaces, so callers can use either the preference API or the typed read/encode methods on one
 * object. The constructor opens the store by ID only if MMKVCompat.ensureLoaded succeeds;
 * otherwise mmkv stays null and every method falls back: reads return the given default (or null,
 * false or 0), writes return false, and editor methods return this wrapper so call chains still
 * run and do nothing. The static factories only build the ID string, and each call creates a new
 * wrapper.
 */
package com.valdanor.kuaituantuan.mmkv;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;

import java.util.Map;
import java.util.Set;

/**
 * Wrapping MMKV in the same interface with SharedPreferences
 * Using the static factory method to select by scene or create a specific MMKV by ID
 */
public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    /**
     * Null when the library failed to load, so code that reads this public field directly must
     * check isAvailable first.
     */
    public final com.tencent.mmkv.MMKV mmkv;


    /**
     * Constant names are used verbatim through name() as ID suffixes, so renaming a constant
     * changes the store ID and values written under the old name are no longer found.
     */
    public enum SCENE {
        TALVIVEX,
        SETTING,
        CLOUD_SETTINGS,
        SHARE,
        GROUP_SHARE,
        ALBUM,
        ORDER,
        IMAGE_EDIT,
        CHAT,
        SECURITY,
        KTT
    }

    /**
     * Opens with MULTI_PROCESS_MODE, so wrappers in different processes that use the same ID share
     * one store; ensureLoaded runs on every construction.
     */
    public MMKV(String id) {
        // MMKVCompat loads MMKV on the first open; when it can't, this wrapper is unavailable.
        mmkv = MMKVCompat.ensureLoaded(AppContextHolder.getContext())
                ? com.tencent.mmkv.MMKV.mmkvWithID(id, com.tencent.mmkv.MMKV.MULTI_PROCESS_MODE) : null;
    }

    public final boolean isAvailable() {
        return mmkv != null;
    }

    /**
     * Returns null rather than an empty array when unavailable, so callers iterating the result
     * must null-check.
     */
    public String[] getAllKeys() {
        if (isAvailable()) {
            return mmkv.allKeys();
        }
        return null;
    }

    @Override
    public void apply() {
        if (isAvailable()) {
            mmkv.apply();
        }
    }

    /**
     * When available this returns the underlying store's editor, so later chained calls go to it
     * directly; otherwise this wrapper keeps the chain inert.
     */
    @Override
    public Editor clear() {
        if (isAvailable()) {
            return mmkv.clear();
        }
        return this;
    }

    /**
     * False when unavailable lets a caller tell that nothing was written.
     */
    @Override
    public boolean commit() {
        if (isAvailable()) {
            return mmkv.commit();
        }
        return false;
    }

    @Override
    public boolean contains(String prefKey) {
        if (isAvailable()) {
            return mmkv.contains(prefKey);
        }
        return false;
    }

    /**
     * Reads through the decode API; the one-argument overload below defaults to false.
     */
    public boolean readBoolean(String key, boolean defVal) {
        if (isAvailable()) {
            return mmkv.decodeBool(key, defVal);
        }
        return defVal;
    }

    public boolean readBoolean(String key) {
        return readBoolean(key, false);
    }

    public int readInt(String key, int defVal) {
        if (isAvailable()) {
            return mmkv.decodeInt(key, defVal);
        }
        return defVal;
    }

    /**
     * When unavailable, edit().putX(...).apply() still runs without a null check because each step
     * returns this wrapper and does nothing.
     */
    @Override
    public Editor edit() {
        if (isAvailable()) {
            return mmkv.edit();
        }
        return this;
    }

    public long readLong(String key, long defVal) {
        if (isAvailable()) {
            return mmkv.decodeLong(key, defVal);
        }
        return defVal;
    }

    /**
     * Defaults to 0L when the key is absent or the store is unavailable.
     */
    public long readLong(String key) {
        return readLong(key, 0L);
    }

    /**
     * Returns null when unavailable, so callers must handle null instead of expecting an empty
     * map.
     */
    @Override
    public Map<String, ?> getAll() {
        if (isAvailable()) {
            return mmkv.getAll();
        }
        return null;
    }

    @Override
    public boolean getBoolean(String prefKey, boolean defaultValue) {
        if (isAvailable()) {
            return mmkv.getBoolean(prefKey, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public float getFloat(String prefKey, float defaultValue) {
        if (isAvailable()) {
            return mmkv.getFloat(prefKey, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public int getInt(String prefKey, int defaultValue) {
        if (isAvailable()) {
            return mmkv.getInt(prefKey, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public long getLong(String prefKey, long defaultValue) {
        if (isAvailable()) {
            return mmkv.getLong(prefKey, defaultValue);
        }
        return defaultValue;
    }

    @Nullable
    @Override
    public String getString(String prefKey, @Nullable String defaultValue) {
        if (isAvailable()) {
            return mmkv.getString(prefKey, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Returns the count reported by the store, or 0 when unavailable, so 0 does not distinguish an
     * empty source from a missing library.
     */
    public int importFromSharedPreferences(SharedPreferences src) {
        if (isAvailable()) {
            return mmkv.importFromSharedPreferences(src);
        }
        return 0;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String prefKey, @Nullable Set<String> defaultValue) {
        if (isAvailable()) {
            return mmkv.getStringSet(prefKey, defaultValue);
        }
        return defaultValue;
    }

    public String readString(String key, String defVal) {
        if (isAvailable()) {
            return mmkv.decodeString(key, defVal);
        }
        return defVal;
    }

    /**
     * Defaults to null, so a missing key and an unavailable store look the same to the caller.
     */
    public String readString(String key) {
        return readString(key, null);
    }

    public Set<String> readStringSet(String key, Set<String> defVal) {
        if (isAvailable()) {
            return mmkv.decodeStringSet(key, defVal);
        }
        return defVal;
    }

    /**
     * The encode methods return the store's own success flag directly without going through an
     * Editor; they return false when unavailable.
     */
    public boolean encodeInt(String key, int value) {
        if (isAvailable()) {
            return mmkv.encode(key, value);
        }
        return false;
    }

    public boolean encodeLong(String key, long value) {
        if (isAvailable()) {
            return mmkv.encode(key, value);
        }
        return false;
    }

    public boolean encodeString(String key, String value) {
        if (isAvailable()) {
            return mmkv.encode(key, value);
        }
        return false;
    }

    public boolean encodeStringSet(String key, Set<String> value) {
        if (isAvailable()) {
            return mmkv.encode(key, value);
        }
        return false;
    }

    /**
     * Defaults to null for the same reason as readString(key).
     */
    public Set<String> readStringSet(String key) {
        return readStringSet(key, null);
    }

    public boolean encodeBoolean(String key, boolean value) {
        if (isAvailable()) {
            return mmkv.encode(key, value);
        }
        return false;
    }

    /**
     * The put methods return the store's editor when available and this wrapper otherwise, so a
     * chain never hits null.
     */
    @Override
    public Editor putBoolean(String prefKey, boolean newValue) {
        if (isAvailable()) {
            return mmkv.putBoolean(prefKey, newValue);
        }
        return this;
    }

    @Override
    public Editor putFloat(String prefKey, float newValue) {
        if (isAvailable()) {
            return mmkv.putFloat(prefKey, newValue);
        }
        return this;
    }

    @Override
    public Editor putInt(String prefKey, int newValue) {
        if (isAvailable()) {
            return mmkv.putInt(prefKey, newValue);
        }
        return this;
    }

    @Override
    public Editor putLong(String prefKey, long newValue) {
        if (isAvailable()) {
            return mmkv.putLong(prefKey, newValue);
        }
        return this;
    }

    @Override
    public Editor putString(String prefKey, @Nullable String newValue) {
        if (isAvailable()) {
            return mmkv.putString(prefKey, newValue);
        }
        return this;
    }

    @Override
    public Editor putStringSet(String prefKey, @Nullable Set<String> newValue) {
        if (isAvailable()) {
            return mmkv.putStringSet(prefKey, newValue);
        }
        return this;
    }

    /**
     * When unavailable the listener is dropped silently and will never fire, even if the library
     * loads later for another wrapper.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        if (isAvailable()) {
            mmkv.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }

    @Override
    public Editor remove(String prefKey) {
        if (isAvailable()) {
            return mmkv.remove(prefKey);
        }
        return this;
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        if (isAvailable()) {
            mmkv.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }

    /**
     * Storing for scene
     * the instance ID is named like ${destination}_${scene}
     *
     * @param destination ID prefix
     * @param scene       different use scene
     * @return mmkv
     */
    public static MMKV forScene(String destination, SCENE scene) {
        // For example, forScene("user42", SCENE.ORDER) opens the store "user42_ORDER".
        return new MMKV(String.format("%s_%s", destination, scene.name()));
    }

    /**
     * 全局配置
     *
     * @return mmkv
     */
    public static MMKV getGlobalConfig() {
        // Every caller gets the same fixed ID, so all instances read and write one shared store.
        return new MMKV("KttGlobalConfig");
    }

    public static MMKV getGlobalConfigForScene(SCENE scene) {
        // getGlobalConfigForScene(SCENE.CHAT) opens "KttGlobalConfig_CHAT", a store separate from
        // the one getGlobalConfig returns.
        return new MMKV("KttGlobalConfig_" + scene.name());
    }

    /**
     * 根据ID创建
     */
    public static MMKV withId(String id) {
        return new MMKV(id);
    }
}
