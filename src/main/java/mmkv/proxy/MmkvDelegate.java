/*
 * Stands in for a storage module before the MMKV layer is ready and creates the real store on
 * first use. Each interface method calls getDelegate and forwards to whatever it returns. While
 * MMKVCompat.context is null, that is this delegate's own NoopMmkvProxy, so reads give fixed
 * defaults and writes are dropped. Once a context exists, the first call builds the real store
 * from moduleInfo, name and multiProcess through MMKVCompat.createModule and caches it in store.
 * Later calls reuse that cached store. The three constructor arguments are kept only to pass to
 * createModule.
 */
package mmkv.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKVDataWithCode;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;

import java.util.Map;
import java.util.Set;

public class MmkvDelegate implements MmkvSharedPreferences {
    public final MmkvModuleInfo moduleInfo;
    public final String name;
    public final boolean multiProcess;
    /**
     * Each delegate owns its own no-op store, used for every call made before the context is set.
     */
    public final MmkvSharedPreferences noopStore = new NoopMmkvProxy();

    /**
     * Stays null until the first call made after the context is available.
     */
    public MmkvSharedPreferences store = null;

    public MmkvDelegate(MmkvModuleInfo moduleInfo, String name, boolean multiProcess) {
        this.moduleInfo = moduleInfo;
        this.name = name;
        this.multiProcess = multiProcess;
    }

    public final MmkvSharedPreferences getDelegate() {
        // Checked on every call, not once. A delegate first used before initialisation starts
        // using the real store as soon as the context appears, and any writes made before then are
        // lost.
        if (MMKVCompat.context == null) {
            return noopStore;
        }

        // Built once and then cached. Later changes to the constructor arguments' objects do not
        // rebuild it.
        if (store == null) {
            store = MMKVCompat.createModule(moduleInfo, name, multiProcess);
        }

        return store;
    }

    @Override
    public boolean getBoolean(@NonNull String key) {
        return getDelegate().getBoolean(key);
    }

    @Override
    public int getInt(@NonNull String key) {
        return getDelegate().getInt(key);
    }

    @Override
    public long getLong(@NonNull String key) {
        return getDelegate().getLong(key);
    }

    @NonNull
    @Override
    public String getString(@NonNull String key) {
        return getDelegate().getString(key);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return getDelegate().getBoolean(key, defValue);
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        return getDelegate().getInt(key, defValue);
    }

    @Override
    public long getLong(@NonNull String key, long defValue) {
        return getDelegate().getLong(key, defValue);
    }

    @NonNull
    @Override
    public String getString(@NonNull String key, @Nullable String defValue) {
        return getDelegate().getString(key, defValue);
    }

    @Override
    public void apply() {
        getDelegate().apply();
    }

    /**
     * Returns the underlying store's Editor, not this delegate. Calls chained on the result go
     * straight to that store and skip the context check.
     */
    @Override
    public Editor clear() {
        return getDelegate().clear();
    }

    @Override
    public boolean commit() {
        return getDelegate().commit();
    }

    @Override
    public boolean contains(String key) {
        return getDelegate().contains(key);
    }

    @NonNull
    @Override
    public MMKVDataWithCode decodeStringWithCode(@NonNull String k, @Nullable String v) {
        return getDelegate().decodeStringWithCode(k, v);
    }

    @Override
    public Editor edit() {
        // As with clear, the returned Editor is the current underlying store, which may be the
        // no-op one if the context is not set yet.
        return getDelegate().edit();
    }

    @NonNull
    @Override
    public MMKVDataWithCode encodeStringWithCode(@NonNull String k, @Nullable String v) {
        return getDelegate().encodeStringWithCode(k, v);
    }

    @Override
    public Map<String, ?> getAll() {
        return getDelegate().getAll();
    }

    @Override
    public String[] getAllKeys() {
        return getDelegate().getAllKeys();
    }

    @Override
    public float getFloat(@NonNull String key, float defValue) {
        return getDelegate().getFloat(key, defValue);
    }

    @NonNull
    @Override
    public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defValues) {
        return getDelegate().getStringSet(key, defValues);
    }

    @Override
    public Editor putBoolean(@NonNull String key, boolean value) {
        return getDelegate().putBoolean(key, value);
    }

    @Override
    public Editor putFloat(@NonNull String key, float value) {
        return getDelegate().putFloat(key, value);
    }

    @Override
    public Editor putInt(@NonNull String key, int value) {
        return getDelegate().putInt(key, value);
    }

    @Override
    public Editor putLong(@NonNull String key, long value) {
        return getDelegate().putLong(key, value);
    }

    @Override
    public Editor putString(@NonNull String key, @Nullable String value) {
        return getDelegate().putString(key, value);
    }

    @Override
    public Editor putStringSet(@NonNull String key, @Nullable Set<String> values) {
        return getDelegate().putStringSet(key, values);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
         getDelegate().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public Editor remove(@NonNull String key) {
        return getDelegate().remove(key);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        getDelegate().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
