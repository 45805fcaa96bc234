/*
 * Exposes one MMKV instance through the Vita storage interface by passing every read, write, edit
 * and listener call straight to it. The wrapper holds no state besides the wrapped instance. Read,
 * write and commit behaviour, including when changes are persisted, is therefore exactly MMKV's.
 * The only logic added here is the fixed default chosen by each key-only getter.
 */
package app.vita;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;

import java.util.Map;
import java.util.Set;

public class MmkvStorage implements IVitaMMKV {
    /**
     * Supplied by whoever constructs the wrapper and shared with them: writes made through either
     * reference reach the same store.
     */
    public final MMKV mmkv;

    public MmkvStorage(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    /**
     * The key-only getters supply a fixed default in place of a caller's value: false, 0.0f, 0,
     * 0L, or null for strings and string sets.
     */
    @Override
    public boolean getBoolean(@NonNull String key) {
        return mmkv.getBoolean(key, false);
    }

    @Override
    public float getFloat(@NonNull String key) {
        return mmkv.getFloat(key, 0.0f);
    }

    @Override
    public int getInt(@NonNull String key) {
        return mmkv.getInt(key, 0);
    }

    @Override
    public long getLong(@NonNull String key) {
        return mmkv.getLong(key, 0L);
    }

    @NonNull
    @Override
    public String getString(@NonNull String key) {
        // With no stored entry this passes null as the default, so the caller receives whatever
        // MMKV returns for a missing key with a null fallback.
        return mmkv.getString(key, null);
    }

    @NonNull
    @Override
    public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defValues) {
        // Unlike the key-only overload further down, this one lets the caller pick the fallback
        // set.
        return mmkv.getStringSet(key, defValues);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return mmkv.getBoolean(key, defValue);
    }

    @Override
    public float getFloat(@NonNull String key, float defValue) {
        return mmkv.getFloat(key, defValue);
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        return mmkv.getInt(key, defValue);
    }

    @Override
    public long getLong(@NonNull String key, long defValue) {
        return mmkv.getLong(key, defValue);
    }

    @NonNull
    @Override
    public String getString(@NonNull String key, @Nullable String defValue) {
        return mmkv.getString(key, defValue);
    }

    @NonNull
    @Override
    public Set<String> getStringSet(@NonNull String key) {
        return mmkv.getStringSet(key, null);
    }

    /**
     * apply and commit are forwarded as they stand, so their timing and return value follow MMKV's
     * own semantics.
     */
    @Override
    public void apply() {
        mmkv.apply();
    }

    @Override
    public SharedPreferences.Editor clear() {
        // Returns the Editor that MMKV hands back, which lets callers chain further edits.
        return mmkv.clear();
    }

    @Override
    public boolean commit() {
        return mmkv.commit();
    }

    @Override
    public boolean contains(String key) {
        return mmkv.contains(key);
    }

    @Override
    public SharedPreferences.Editor edit() {
        return mmkv.edit();
    }

    @Override
    public Map<String, ?> getAll() {
        return mmkv.getAll();
    }

    @Override
    public String[] getAllKeys() {
        // Lists keys straight from MMKV; no prefix or filtering is added by this wrapper.
        return mmkv.getAllKeys();
    }

    @Override
    public int importFromSharedPreferences(SharedPreferences preferences) {
        // Copies entries from the given preferences into the wrapped store and returns the count
        // MMKV reports.
        return mmkv.importFromSharedPreferences(preferences);
    }

    @Override
    public SharedPreferences.Editor putBoolean(@NonNull String key, boolean value) {
        // Each put returns MMKV's Editor, so a following apply or commit works on the same
        // underlying store.
        return mmkv.putBoolean(key, value);
    }

    @Override
    public SharedPreferences.Editor putFloat(@NonNull String key, float value) {
        return mmkv.putFloat(key, value);
    }

    @Override
    public SharedPreferences.Editor putInt(@NonNull String key, int value) {
        return mmkv.putInt(key, value);
    }

    @Override
    public SharedPreferences.Editor putLong(@NonNull String key, long value) {
        return mmkv.putLong(key, value);
    }

    @Override
    public SharedPreferences.Editor putString(@NonNull String key, @Nullable String value) {
        return mmkv.putString(key, value);
    }

    @Override
    public SharedPreferences.Editor putStringSet(@NonNull String key, @Nullable Set<String> values) {
        return mmkv.putStringSet(key, values);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Listeners are registered on the wrapped instance itself, so any unregister call must
        // pass the same listener object.
        mmkv.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public SharedPreferences.Editor remove(@NonNull String key) {
        return mmkv.remove(key);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mmkv.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
