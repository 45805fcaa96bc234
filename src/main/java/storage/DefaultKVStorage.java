package storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVDataWithCode;
import com.valdanor.pinduoduo.arch.config.bean.ValueHolder;

import remoteconfig.KVStorage;

/**
 * The remote config's key-value storage: one MMKV instance per name, multi-process when the
 * storage is shared.
 */
public class DefaultKVStorage implements KVStorage {

    @NonNull
    private final MMKV mmkv;

    public DefaultKVStorage(@NonNull String name, boolean multiProcess) {
        this.mmkv = MMKV.mmkvWithID(name, multiProcess ? MMKV.MULTI_PROCESS_MODE : MMKV.SINGLE_PROCESS_MODE);
    }

    @Nullable
    @Override
    public String getString(@NonNull String key, @Nullable String defValue) {
        return mmkv.decodeString(key, defValue);
    }

    @Override
    public boolean putString(@NonNull String key, @Nullable String value) {
        return mmkv.encode(key, value);
    }

    @Override
    public void clear() {
        mmkv.clear().apply();
    }

    @NonNull
    @Override
    public ValueHolder decodeStringWithCode(@NonNull String key, @Nullable String defValue) {
        return toHolder(mmkv.decodeStringWithCode(key, defValue));
    }

    @NonNull
    @Override
    public ValueHolder encodeStringWithCode(@NonNull String key, @Nullable String value) {
        return toHolder(mmkv.encodeStringWithCode(key, value));
    }

    /**
     * flag: the call succeeded (a missing key counts as success, with the default as value).
     */
    @NonNull
    private static ValueHolder toHolder(@NonNull MMKVDataWithCode result) {
        ValueHolder holder = new ValueHolder();
        holder.setFlag(result.code == MMKVDataWithCode.CODE_OK || result.code == MMKVDataWithCode.CODE_NOT_FOUND);
        holder.setIntValue(result.code);
        holder.setObjectValue(result.data);
        return holder;
    }

    @Nullable
    @Override
    public String[] getAllKeys() {
        return mmkv.allKeys();
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    @Override
    public boolean putBoolean(@NonNull String key, boolean value) {
        return mmkv.encode(key, value);
    }

    @Override
    public int getInt(@NonNull String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    @Override
    public boolean putInt(@NonNull String key, int value) {
        return mmkv.encode(key, value);
    }

    @Override
    public long getLong(@NonNull String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    @Override
    public boolean putLong(@NonNull String key, long value) {
        return mmkv.encode(key, value);
    }

    @Nullable
    @Override
    public String remove(@NonNull String key) {
        String old = mmkv.decodeString(key, null);
        mmkv.removeValueForKey(key);
        return old;
    }
}
