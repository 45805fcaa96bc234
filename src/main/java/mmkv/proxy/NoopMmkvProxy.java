package mmkv.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKVDataWithCode;
import com.valdanor.pinduoduo.basekit.util.NonNullUtils;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NoopMmkvProxy implements MmkvSharedPreferences {

    @NonNull
    @Override
    public MMKVDataWithCode decodeStringWithCode(@NonNull String k, @Nullable String v) {
        return NoopMmkvCodec.noopDecodeString(this, k, v);
    }

    @NonNull
    @Override
    public MMKVDataWithCode encodeStringWithCode(@NonNull String k, @Nullable String v) {
        return NoopMmkvCodec.noopEncodeString(this, k, v);
    }

    @NonNull
    @Override
    public Map<String, ?> getAll() {
        // Matches MmkvProxy: throws only in strict mode, otherwise returns a new empty map.
        if (MMKVCompat.strictMode) {
            throw new UnsupportedOperationException("getAll Not implement in MMKV");
        }

        return new HashMap<>();
    }

    @Override
    public void apply() {
        // do nothing
    }

    @Override
    public Editor clear() {
        return this;
    }

    @Override
    public boolean commit() {
        // Reports that nothing was committed, since no data is held.
        return false;
    }

    @Override
    public boolean contains(String key) {
        // No key is ever present here.
        return false;
    }

    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public String[] getAllKeys() {
        return new String[0];
    }

    @Override
    public boolean getBoolean(String key) {
        return false;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // The caller's default is ignored. For example, getBoolean(k, true) returns false here,
        // while MmkvProxy would return true for a missing key.
        return false;
    }

    @Override
    public float getFloat(String key, float defValue) {
        // The default is ignored here as well: getFloat(k, 1.5f) gives 0.
        return 0;
    }

    @Override
    public int getInt(String key) {
        return 0;
    }

    @Override
    public int getInt(String key, int defValue) {
        // The default is ignored, so getInt(k, 7) gives 0.
        return 0;
    }

    @Override
    public long getLong(String key) {
        return 0;
    }

    @Override
    public long getLong(String key, long defValue) {
        // The default is ignored, so getLong(k, 7L) gives 0.
        return 0;
    }

    @NonNull
    @Override
    public String getString(String key) {
        return "";
    }

    @NonNull
    @Override
    public String getString(String key, @Nullable String defValue) {
        // Unlike the numeric getters, this one returns the caller's default, or "" when it is
        // null.
        return NonNullUtils.orEmpty(defValue);
    }

    @NonNull
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        // Returns the caller's set, or an empty set when it is null.
        return NonNullUtils.orEmptySet(defValues);
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        return this;
    }

    @Override
    public Editor putString(String key, @Nullable String value) {
        return this;
    }

    @Override
    public Editor putStringSet(String key, @Nullable Set<String> values) {
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // do nothing
    }

    @Override
    public Editor remove(@NonNull String key) {
        return this;
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // do nothing
    }
}
