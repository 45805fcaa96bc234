/*
 * Declares a key-value store with typed getters that take a fallback, putters that return a
 * boolean, clear, remove, key listing, and two conversions that return a ValueHolder.
 * ConfigProvider.getStorage supplies instances. In DummyConfigProvider every getter returns its
 * fallback and every putter returns false.
 */
package remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.config.bean.ValueHolder;

public interface KVStorage {
    @Nullable
    String getString(@NonNull String key, @Nullable String defValue);

    boolean putString(@NonNull String key, @Nullable String value);

    void clear();

    @NonNull
    ValueHolder decodeStringWithCode(@NonNull String key, @Nullable String defValue);

    @NonNull
    ValueHolder encodeStringWithCode(@NonNull String key, @Nullable String defValue);

    @Nullable
    String[] getAllKeys();

    boolean getBoolean(@NonNull String key, boolean defaultValue);

    boolean putBoolean(@NonNull String key, boolean defaultValue);

    int getInt(@NonNull String key, int defaultValue);

    boolean putInt(@NonNull String key, int defaultValue);

    long getLong(@NonNull String key, long defaultValue);

    boolean putLong(@NonNull String key, long defaultValue);


    @Nullable
    String remove(@NonNull String key);
}
