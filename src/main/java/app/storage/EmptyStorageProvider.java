/*
 * Supplies key-value storage that keeps nothing. getStorage ignores both the name and the
 * multiProcess flag and returns the one EmptyKeyValueStorage held by this provider.
 */
package app.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import storage.KeyValueProvider;

/**
 * No-op storage provider: writes are discarded and reads return the given defaults.
 */
public class EmptyStorageProvider implements KeyValueProvider {
    @Override
    public KeyValueStorage getStorage(String name, boolean multiProcess) {
        return storage;
    }

    /**
     * Created together with the provider, so getStorage never returns null; two providers hold
     * separate but equally empty instances.
     */
    public EmptyKeyValueStorage storage = new EmptyKeyValueStorage();

    public static class EmptyKeyValueStorage implements KeyValueStorage {

        @Override
        public String[] getAllKeys() {
            // Returns a fresh zero-length array on each call, so callers can iterate over it
            // without a null check.
            return new String[0];
        }

        @Override
        public void putLong(@NonNull String key, long value) {

        }

        @Override
        public long getLong(@NonNull String key, long defValue) {
            return defValue;
        }

        @Override
        public void putInt(@NonNull String key, int value) {

        }

        @Override
        public int getInt(@NonNull String key, int defValue) {
            return defValue;
        }

        @Override
        public void putString(@NonNull String key, String value) {

        }

        @Nullable
        @Override
        public String getString(@NonNull String key, String defValue) {
            // Returns exactly the given default, so a null default gives null.
            return defValue;
        }

        @Override
        public void putBoolean(@NonNull String key, boolean value) {

        }

        @Override
        public boolean getBoolean(@NonNull String key, boolean defValue) {
            return defValue;
        }

        @Nullable
        @Override
        public void remove(@NonNull String key) {

        }
    }
}
