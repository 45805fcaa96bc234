package storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Makes named key-value stores. An implementation overrides createKV or getStorage; each falls
 * back to the other.
 */
public interface KeyValueProvider {

    default KeyValueStorage createKV(@NonNull String name, boolean multiProcess) {
        return getStorage(name, multiProcess);
    }

    default KeyValueStorage getStorage(@NonNull String name, boolean multiProcess) {
        return createKV(name, multiProcess);
    }

    /**
     * One named store of strings and numbers.
     */
    interface KeyValueStorage {

        String[] getAllKeys();

        void putLong(@NonNull String key, long value);

        long getLong(@NonNull String key, long defValue);

        void putInt(@NonNull String key, int value);

        int getInt(@NonNull String key, int defValue);

        void putString(@NonNull String key, String value);

        @Nullable
        String getString(@NonNull String key, String defValue);

        void putBoolean(@NonNull String key, boolean value);

        boolean getBoolean(@NonNull String key, boolean defValue);

        void remove(@NonNull String key);
    }
}
