/*
 * Gives the storage layer key-value stores backed by MMKV. createKV opens one MMKV instance per
 * name, and MmkvStorage forwards each typed get, put, key listing and removal to that instance. No
 * caching or translation sits in between.
 */
package app.upgrade.kit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.mmkv.MMKV;

import storage.KeyValueProvider;

public class KvProviderImpl implements KeyValueProvider {

    @Override
    public KeyValueStorage createKV(@NonNull String name, boolean multiProcess) {
        PLog.i("Upgrade.KTTKVProviderImpl", "createKV");
        // The prefix places these ids in their own namespace, so the name "config" opens the id
        // "Upgrade-config". Repeated calls with the same name open the same id and so see the same
        // data.
        MMKV mmkv = MMKV.withId("Upgrade-" + name);
        return new MmkvStorage(mmkv);
    }

    /**
     * Holds no state beyond the wrapped instance. Each getter hands the caller's default to MMKV,
     * which returns that default when the key is absent.
     */
    public static class MmkvStorage implements KeyValueStorage {
        /**
         * Public and final, so callers can reach the same MMKV instance directly and bypass this
         * wrapper.
         */
        public final MMKV kv;

        public MmkvStorage(@NonNull MMKV mmkv) {
            kv = mmkv;
        }

        @Override
        public boolean getBoolean(@NonNull String key, boolean defaultValue) {
            return kv.getBoolean(key, defaultValue);
        }

        @Override
        public int getInt(@NonNull String key, int defaultValue) {
            return kv.getInt(key, defaultValue);
        }

        @Override
        public long getLong(@NonNull String key, long defaultValue) {
            return kv.getLong(key, defaultValue);
        }

        @Nullable
        @Override
        public String getString(@NonNull String key, String defaultValue) {
            return kv.getString(key, defaultValue);
        }

        @Override
        public String[] getAllKeys() {
            // Lists the keys of this one instance only, so other names' stores are not included.
            return kv.getAllKeys();
        }

        @Override
        public void putBoolean(@NonNull String key, boolean value) {
            kv.putBoolean(key, value);
        }

        @Override
        public void putInt(@NonNull String key, int value) {
            kv.putInt(key, value);
        }

        @Override
        public void putLong(@NonNull String key, long value) {
            kv.putLong(key, value);
        }

        @Override
        public void putString(@NonNull String key, String value) {
            kv.putString(key, value);
        }

        @Nullable
        @Override
        public void remove(@NonNull String key) {
            kv.remove(key);
        }
    }

}
