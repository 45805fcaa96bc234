/*
 * Adapts one MMKV instance to the combined SharedPreferences and Editor interface. Each method
 * that calls MMKV wraps that call in a catch of Throwable, so failures become fallback values
 * rather than exceptions. Getters return the caller's default or "", 0, false, an empty set or an
 * empty array, and writes are ignored. The proxy returns itself wherever an Editor is expected, so
 * chained put calls and a final apply or commit all go to the same MMKV instance. The enabled flag
 * blocks only the put methods. remove, clear and encodeStringWithCode still write.
 * MMKVCompat.strictMode decides whether getAll and listener registration throw or quietly do
 * nothing.
 */
package mmkv.proxy;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVDataWithCode;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.NonNullUtils;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MmkvProxy implements MmkvSharedPreferences {
    /**
     * Not checked for null. If it is null, each call throws inside its try and falls back the same
     * way as any other failure.
     */
    public MMKV mmkv;
    /**
     * Checked only by the put methods. remove, clear and encodeStringWithCode write even while
     * this is false.
     */
    public boolean enabled = true;
    @NonNull
    public MmkvModuleInfo moduleInfo;

    public MmkvProxy(MMKV mmkv, @NonNull MmkvModuleInfo moduleInfo) {
        this.mmkv = mmkv;
        this.moduleInfo = moduleInfo;
    }

    @NonNull
    @Override
    public MMKVDataWithCode decodeStringWithCode(@NonNull String k, @Nullable String v) {
        try {
            MMKVDataWithCode data = mmkv.decodeStringWithCode(k, v);
            // A null result and a thrown error both end in a fresh empty MMKVDataWithCode, but
            // only the thrown case is logged.
            if (data != null) {
                return data;
            }
        } catch (Throwable e) {
            Logger.e("MMKVProxy", "moduleInfo : " + moduleInfo.toString() + " " + "key : " + k + " decodeStringWithCode");
        }
        return new MMKVDataWithCode();
    }

    @NonNull
    @Override
    public MMKVDataWithCode encodeStringWithCode(@NonNull String k, @Nullable String v) {
        try {
            MMKVDataWithCode data = mmkv.encodeStringWithCode(k, v);
            if (data != null) {
                return data;
            }
        } catch (Throwable e) {
            Logger.e("MMKVProxy", "moduleInfo : " + moduleInfo.toString() + " " + "key : " + k + " encodeStringWithCode");
        }
        return new MMKVDataWithCode();
    }

    @NonNull
    @Override
    public Map<String, ?> getAll() {
        // Created on every call but thrown only in strict mode. Otherwise the caller gets a new
        // empty map, not the stored contents.
        UnsupportedOperationException e = new UnsupportedOperationException("getAll Not implement in MMKV");
        if (MMKVCompat.strictMode) {
            throw e;
        }
        return new HashMap<>();
    }

    @Override
    public Editor clear() {
        try {
            // A failed clear is ignored, so the caller cannot tell that the data is still there.
            mmkv.clear();
        } catch (Throwable e) {
            // do nothing
        }
        return this;
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        try {
            SystemClock.elapsedRealtime();
            boolean value = mmkv.decodeBool(key, defValue);
            SystemClock.elapsedRealtime();
            return value;
        } catch (Throwable e) {
            // A read failure returns the caller's default, the same value as a missing key.
            return defValue;
        }
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        try {
            return mmkv.decodeInt(key, defValue);
        } catch (Throwable e) {

        }
        return defValue;
    }

    @Override
    public long getLong(@NonNull String key, long defValue) {
        try {
            return mmkv.decodeLong(key, defValue);
        } catch (Throwable e) {

        }
        return defValue;
    }

    @NonNull
    @Override
    public String getString(@NonNull String key, @Nullable String defValue) {
        try {
            // A null decoded value becomes "". For example, a missing key with a null defValue
            // gives "", never null.
            return NonNullUtils.orEmpty(mmkv.decodeString(key, defValue));
        } catch (Throwable e) {

        }
        // Failure path: the same "" substitution applies to the default.
        return NonNullUtils.orEmpty(defValue);
    }

    @Override
    @NonNull
    public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defValues) {
        try {
            // A null result becomes an empty set, so the @NonNull return holds even when defValues
            // is null.
            return NonNullUtils.orEmptySet(mmkv.decodeStringSet(key, defValues));
        } catch (Throwable e) {

        }
        return NonNullUtils.orEmptySet(defValues);
    }

    @Override
    public Editor putBoolean(@NonNull String key, boolean value) {
        // While disabled, the write is dropped without any log and the proxy is still returned for
        // chaining.
        if (!enabled) {
            return this;
        }
        try {
            mmkv.putBoolean(key, value);
        } catch (Throwable e) {
            // do nothing
        }

        return this;
    }

    @Override
    public Editor putInt(@NonNull String key, int value) {
        if (!enabled) {
            return this;
        }
        try {
            mmkv.putInt(key, value);
        } catch (Throwable e) {
            // do nothing
        }

        return this;
    }

    @Override
    public Editor putLong(@NonNull String key, long value) {
        if (!enabled) {
            return this;
        }
        try {
            mmkv.putLong(key, value);

        } catch (Throwable e) {
            // do nothing
        }

        return this;
    }

    @Override
    public Editor putString(@NonNull String key, @Nullable String value) {
        if (!enabled) {
            // Of the put methods, only putString logs when a write is blocked.
            Logger.e("MMKVProxy", "moduleInfo :" + moduleInfo.toString() + " putSting forbid");
            return this;
        }
        logPutString(key, value);

        try {
            // Strings are written with mmkv.encode rather than an Editor-style put.
            mmkv.encode(key, value);
        } catch (Throwable e) {
            // do nothing
        }
        return this;
    }

    @Override
    public Editor putStringSet(@NonNull String key, @Nullable Set<String> values) {
        if (!enabled) {
            return this;
        }
        logPutStringSet(key, values);

        try {
            mmkv.putStringSet(key, values);

        } catch (Throwable e) {
            // do nothing
        }

        return this;
    }

    @Override
    public Editor remove(@NonNull String key) {
        // Not gated by enabled, so keys can be removed while writes are blocked.
        try {
            mmkv.remove(key);

        } catch (Throwable e) {
            // do nothing
        }

        return this;
    }

    @Override
    @NonNull
    public String getString(@NonNull String key) {
        try {
            SystemClock.elapsedRealtime();
            // No default is given. A missing key, a null value or a failure all give "".
            String value = NonNullUtils.orEmpty(mmkv.decodeString(key));
            SystemClock.elapsedRealtime();
            return value;
        } catch (Throwable e) {
            //do nothing
        }
        return "";
    }

    @Override
    public long getLong(@NonNull String key) {
        try {
            // Missing key or failure gives 0, the same as a stored 0.
            return mmkv.decodeLong(key);
        } catch (Throwable e) {
            // do nothing
        }
        return 0;
    }

    @Override
    public int getInt(@NonNull String key) {
        try {
            return mmkv.decodeInt(key);
        } catch (Throwable e) {
            // do nothing
        }
        return 0;
    }

    @Override
    public boolean getBoolean(@NonNull String key) {
        try {
            // Missing key or failure gives false, so a stored false cannot be told apart from an
            // error.
            return mmkv.decodeBool(key);
        } catch (Throwable e) {
            // do nothing
        }
        return false;
    }

    @Override
    public Editor putFloat(@NonNull String key, float value) {
        if (!enabled) {
            return this;
        }
        try {
            mmkv.putFloat(key, value);
        } catch (Throwable e) {
            // do nothing
        }

        return this;
    }

    @Override
    public float getFloat(@NonNull String key, float defValue) {
        try {
            return mmkv.decodeFloat(key, defValue);
        } catch (Throwable e) {
            // do nothing
        }
        return defValue;
    }

    @Override
    public boolean contains(String key) {
        boolean hasKey = false;
        try {
            // Starts at false, so a failure reports the key as absent.
            hasKey = mmkv.contains(key);
        } catch (Throwable e) {
            // do nothing
        }

        return hasKey;
    }

    @Override
    public boolean commit() {
        boolean isCommit = false;
        try {
            // A failure reports false, the same as a commit that did not succeed.
            isCommit = mmkv.commit();
        } catch (Throwable e) {
            // do nothing
        }

        return isCommit;
    }


    @Override
    public void apply() {
        try {
            mmkv.apply();
        } catch (Throwable e) {
            // do nothing
        }
    }

    public void setEnabled(boolean enabled) {
        // Turns off the put methods only. Reads, remove and clear keep working.
        this.enabled = enabled;
    }

    public void setEncryptor(@Nullable MmkvEncryptor encryptor) {
    }

    public void setCallback(@Nullable MmkvCallback mmkvCallback) {
    }

    public void setObserver(@Nullable MmkvObserver observer) {
    }


    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Outside strict mode registration does nothing, so a listener passed here never receives
        // callbacks.
        if (MMKVCompat.strictMode) {
            throw new UnsupportedOperationException("registerOnSharedPreferenceChangeListener Not implement in MMKV");
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        if (MMKVCompat.strictMode) {
            throw new UnsupportedOperationException("unregisterOnSharedPreferenceChangeListener Not implement in MMKV");
        }
    }

    @Override
    public String[] getAllKeys() {
        try {
            // Failure gives an empty array.
            return mmkv.allKeys();
        } catch (Throwable t) {
            //do nothing
        }
        return new String[0];
    }

    @Override
    public Editor edit() {

        try {
            // The Editor MMKV returns is discarded. Returning this keeps later puts going through
            // the enabled check.
            mmkv.edit();
        } catch (Throwable e) {
            //do nothing
        }
        return this;
    }

    public final void logPutStringSet(@NonNull String key, @Nullable Set<String> values) {
    }

    public final void logPutString(@NonNull String key, @Nullable String value) {
    }


}
