/*
 * Combined reader and editor contract for MMKV-backed preferences, so one object serves as both
 * SharedPreferences and its Editor. It adds single-argument getters with no caller default, string
 * encode and decode calls that return an MMKVDataWithCode, and a key listing. The annotations
 * narrow the inherited signatures. MmkvProxy, NoopMmkvProxy and MmkvDelegate each implement every
 * method.
 */
package mmkv.proxy;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKVDataWithCode;

import java.util.Set;

public interface MmkvSharedPreferences extends SharedPreferences, SharedPreferences.Editor {

    /**
     * Must not return null. MmkvProxy and the no-op variant return an empty MMKVDataWithCode when
     * they have nothing else.
     */
    @NonNull
    MMKVDataWithCode decodeStringWithCode(@NonNull String k, @Nullable String v);

    @NonNull
    MMKVDataWithCode encodeStringWithCode(@NonNull String k, @Nullable String v);

    @Override
    Editor clear();

    @Override
    boolean getBoolean(@NonNull String key, boolean defValue);

    @Override
    int getInt(@NonNull String key, int defValue);

    @Override
    long getLong(@NonNull String key, long defValue);

    @NonNull
    @Override
    String getString(@NonNull String key, @Nullable String defValue);


    @Override
    @NonNull
    Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defValues);


    @Override
    Editor putBoolean(@NonNull String key, boolean value);

    @Override
    Editor putInt(@NonNull String key, int value);

    @Override
    Editor putLong(@NonNull String key, long value);

    @Override
    Editor putString(@NonNull String key, @Nullable String value);

    @Override
    Editor putStringSet(@NonNull String key, @Nullable Set<String> values);

    @Override
    Editor remove(@NonNull String key);

    /**
     * Single-argument getters with no caller default. The implementations shown return "", 0 or
     * false for a missing key.
     */
    @NonNull
    String getString(@NonNull String key);

    long getLong(@NonNull String key);

    int getInt(@NonNull String key);

    boolean getBoolean(@NonNull String key);

    @Override
    Editor putFloat(@NonNull String key, float value);

    @Override
    float getFloat(@NonNull String key, float defValue);

    /**
     * Key listing that stands in for getAll, which MmkvProxy does not support.
     */
    String[] getAllKeys();
}
