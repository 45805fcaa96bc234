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
     * Null when the underlying instance could not be opened; every accessor checks isAvailable()
     * before touching it.
     */
    public final com.tencent.mmkv.MMKV mmkv;


    /**
     * Constant names become part of storage IDs, so renaming one opens a different store.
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
     * Opened in multi-process mode, so other processes of the app using the same ID share the
     * data.
     */
    public MMKV(String id) {
        // MMKVCompat loads MMKV on the first open; when it can't, this wrapper is unavailable.
        mmkv = MMKVCompat.ensureLoaded(AppContextHolder.getContext())
                ? com.tencent.mmkv.MMKV.mmkvWithID(id, com.tencent.mmkv.MMKV.MULTI_PROCESS_MODE) : null;
    }

    /**
     * When false, reads return the caller's default, writes and commit() return false, and Editor
     * methods return this so chains do not break.
     */
    public final boolean isAvailable() {
        return mmkv != null;
    }

    /**
     * Returns null, not an empty array, when unavailable.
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
     * When available, the returned Editor is the underlying instance, not this wrapper, so further
     * chained calls skip the availability check.
     */
    @Override
    public Editor clear() {
        if (isAvailable()) {
            return mmkv.clear();
        }
        return this;
    }

    @Override
    public boolean commit() {
        if (isAvailable()) {
            return mmkv.commit();
        }
        return false;
    }

    @Override
    public boolean contains(String s) {
        if (isAvailable()) {
            return mmkv.contains(s);
        }
        return false;
    }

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

    public long readLong(String key) {
        return readLong(key, 0L);
    }

    /**
     * Returns null, not an empty map, when unavailable.
     */
    @Override
    public Map<String, ?> getAll() {
        if (isAvailable()) {
            return mmkv.getAll();
        }
        return null;
    }

    @Override
    public boolean getBoolean(String s, boolean b) {
        if (isAvailable()) {
            return mmkv.getBoolean(s, b);
        }
        return b;
    }

    @Override
    public float getFloat(String s, float v) {
        if (isAvailable()) {
            return mmkv.getFloat(s, v);
        }
        return v;
    }

    @Override
    public int getInt(String s, int i) {
        if (isAvailable()) {
            return mmkv.getInt(s, i);
        }
        return i;
    }

    @Override
    public long getLong(String s, long l) {
        if (isAvailable()) {
            return mmkv.getLong(s, l);
        }
        return l;
    }

    @Nullable
    @Override
    public String getString(String s, @Nullable String s1) {
        if (isAvailable()) {
            return mmkv.getString(s, s1);
        }
        return s1;
    }

    public int importFromSharedPreferences(SharedPreferences src) {
        if (isAvailable()) {
            return mmkv.importFromSharedPreferences(src);
        }
        return 0;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String s, @Nullable Set<String> set) {
        if (isAvailable()) {
            return mmkv.getStringSet(s, set);
        }
        return set;
    }

    public String readString(String key, String defVal) {
        if (isAvailable()) {
            return mmkv.decodeString(key, defVal);
        }
        return defVal;
    }

    /**
     * Defaults to null; the one-argument readBoolean and readLong default to false and 0L.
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
     * The encode* methods report success as a boolean, false when unavailable, whereas put* return
     * an Editor.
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

    public Set<String> readStringSet(String key) {
        return readStringSet(key, null);
    }

    public boolean encodeBoolean(String key, boolean value) {
        if (isAvailable()) {
            return mmkv.encode(key, value);
        }
        return false;
    }

    @Override
    public Editor putBoolean(String s, boolean b) {
        if (isAvailable()) {
            return mmkv.putBoolean(s, b);
        }
        return this;
    }

    @Override
    public Editor putFloat(String s, float v) {
        if (isAvailable()) {
            return mmkv.putFloat(s, v);
        }
        return this;
    }

    @Override
    public Editor putInt(String s, int i) {
        if (isAvailable()) {
            return mmkv.putInt(s, i);
        }
        return this;
    }

    @Override
    public Editor putLong(String s, long l) {
        if (isAvailable()) {
            return mmkv.putLong(s, l);
        }
        return this;
    }

    @Override
    public Editor putString(String s, @Nullable String s1) {
        if (isAvailable()) {
            return mmkv.putString(s, s1);
        }
        return this;
    }

    @Override
    public Editor putStringSet(String s, @Nullable Set<String> set) {
        if (isAvailable()) {
            return mmkv.putStringSet(s, set);
        }
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        if (isAvailable()) {
            mmkv.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }

    @Override
    public Editor remove(String s) {
        if (isAvailable()) {
            return mmkv.remove(s);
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
        // Example: forScene("user1", SCENE.CHAT) opens the ID "user1_CHAT". Each call builds a new
        // wrapper; nothing is cached here.
        return new MMKV(String.format("%s_%s", destination, scene.name()));
    }

    /**
     * 全局配置
     *
     * @return mmkv
     */
    public static MMKV getGlobalConfig() {
        // This ID differs from every per-scene ID, which always carries a "_" and a scene suffix.
        return new MMKV("KttGlobalConfig");
    }

    public static MMKV getGlobalConfigForScene(SCENE scene) {
        // Same ID as forScene("KttGlobalConfig", scene), e.g. "KttGlobalConfig_SETTING"; both
        // calls open the same store.
        return new MMKV("KttGlobalConfig_" + scene.name());
    }

    /**
     * 根据ID创建
     */
    public static MMKV withId(String id) {
        return new MMKV(id);
    }
}
