/*
 * Adapts MmkvStore to one MMKV-backed MmkvSharedPreferences instance. The constructor resolves a
 * module source from its name and opens the named store once. Every accessor then forwards
 * straight to that store and returns its result unchanged, with writes returning the store's
 * SharedPreferences.Editor.
 */
package app.services;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.effect2.Foundations;
import app.effect2.MmkvStore;

import com.valdanor.pinduoduo.mmkv.MMKVCompat;
import com.valdanor.pinduoduo.mmkv.constants.MMKVModuleSource;

import android.content.SharedPreferences;

import mmkv.proxy.MmkvSharedPreferences;

public class MmkvStorage implements MmkvStore {
    @NonNull
    public MmkvSharedPreferences store;
    public String mmkvName;

    /**
     * @param mmkvName 不同 mmkv 实例
     */
    public MmkvStorage(String mmkvName) {
        // Delegates with the Effect module's string form as the module name.
        this(MMKVModuleSource.Effect.toString(), mmkvName);
    }

    /**
     * @param moduleName MMKV 模块
     * @param mmkvName   不同 mmkv 实例
     */
    public MmkvStorage(String moduleName, String mmkvName) {
        this.mmkvName = mmkvName;
        // A null or empty module name gives a null source. A non-empty name that matches no
        // constant makes Enum.valueOf throw IllegalArgumentException before the fallback below is
        // reached.
        MMKVModuleSource source = !TextUtils.isEmpty(moduleName) ? MMKVModuleSource.valueOf(moduleName) : null;
        if (source == null) {
            // A debug build fails fast on a missing module name. Otherwise it falls back to
            // Effect, so new MmkvStorage("", "x") opens "x" under Effect.
            if (Foundations.foundation().APP_TOOLS().isDebug()) {
                throw new RuntimeException("MMKV Module source set Error !");
            }
            source = MMKVModuleSource.Effect;
        }
        // The store is assigned only here, and all later reads and writes go through it.
        this.store = MMKVCompat.getModuleFromSource(source, mmkvName, false);
    }

    @Override
    public int getInt(@NonNull String key) {
        // Without a default, a missing key yields whatever the store itself returns; getLong(key)
        // behaves the same way.
        return this.store.getInt(key);
    }

    @Override
    public int getInt(@NonNull String key, int defaultValue) {
        return this.store.getInt(key, defaultValue);
    }

    @Override
    public SharedPreferences.Editor clear() {
        return this.store.clear();
    }

    @Override
    public String[] getAllKeys() {
        return this.store.getAllKeys();
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return this.store.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(@NonNull String key) {
        return this.store.getLong(key);
    }

    @Override
    @NonNull
    public String getString(@NonNull String key, @Nullable String defaultValue) {
        return this.store.getString(key, defaultValue);
    }

    @Override
    public SharedPreferences.Editor putBoolean(@NonNull String key, boolean value) {
        return this.store.putBoolean(key, value);
    }

    @Override
    public SharedPreferences.Editor putInt(@NonNull String key, int value) {
        return this.store.putInt(key, value);
    }

    @Override
    public SharedPreferences.Editor putLong(@NonNull String key, long value) {
        return this.store.putLong(key, value);
    }

    @Override
    public SharedPreferences.Editor putString(@NonNull String key, @Nullable String value) {
        return this.store.putString(key, value);
    }

    @Override
    public SharedPreferences.Editor remove(@NonNull String key) {
        return this.store.remove(key);
    }


}
