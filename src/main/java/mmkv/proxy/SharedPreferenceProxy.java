/*
 * Adapts Android SharedPreferences to the MmkvSharedPreferences interface, so code written against
 * that interface runs on plain preferences. Reads catch exceptions from the preferences: in
 * MMKVCompat strict mode they rethrow as a RuntimeException, otherwise they log and return the
 * default. The proxy also serves as its own editor, and each put applies immediately through a
 * fresh edit, so apply and commit have nothing left to do. The string and string-set getters never
 * return null.
 */
package mmkv.proxy;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKVDataWithCode;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.NonNullUtils;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;

import java.util.Map;
import java.util.Set;

public class SharedPreferenceProxy implements MmkvSharedPreferences {

    @NonNull
    public final SharedPreferences prefs;
    public MmkvModuleInfo delegate;

    public SharedPreferenceProxy(@NonNull SharedPreferences prefs, MmkvModuleInfo delegate) {
        this.prefs = prefs;
        this.delegate = delegate;
    }

    @Override
    @NonNull
    public MMKVDataWithCode encodeStringWithCode(@NonNull String value, @Nullable String message) {
        Logger.i("SharedPreferenceProxy", "encodeStringWithCode");
        return new MMKVDataWithCode();
    }


    @Override
    @NonNull
    public MMKVDataWithCode decodeStringWithCode(@NonNull String key, @Nullable String defaultValue) {
        Logger.i("SharedPreferenceProxy", "decodeStringWithCode");
        return new MMKVDataWithCode();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @NonNull
    @Override
    public Map<String, ?> getAll() {
        // A null map from prefs becomes an empty map.
        return NonNullUtils.orEmptyMap(prefs.getAll());
    }

    @Override
    @NonNull
    public String getString(@NonNull String key, @Nullable String defValue) {
        String ret = defValue;
        try {
            ret = prefs.getString(key, defValue);
        } catch (Exception e) {
            if (MMKVCompat.strictMode) {
                // Only the message is carried into the new exception, not the original exception
                // as its cause.
                throw new RuntimeException(e.getMessage());
            } else {
                Logger.e("SharedPreferenceProxy", e.getMessage());
            }
        }
        // Null, such as a missing key with a null default, becomes "".
        return NonNullUtils.orEmpty(ret);
    }


    @NonNull
    @Override
    public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defValues) {
        Set<String> ret = defValues;
        try {
            ret = prefs.getStringSet(key, defValues);
        } catch (Exception e) {
            if (MMKVCompat.strictMode) {
                throw new RuntimeException(e.getMessage());
            } else {
                Logger.e("SharedPreferenceProxy", e.getMessage());
            }
        }
        // A null set becomes an empty set.
        return NonNullUtils.orEmptySet(ret);
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        int ret = defValue;
        try {
            ret = prefs.getInt(key, defValue);
        } catch (Exception e) {
            if (MMKVCompat.strictMode) {
                throw new RuntimeException(e.getMessage());
            } else {
                Logger.e("SharedPreferenceProxy", e.getMessage());
            }
        }
        return ret;
    }

    @Override
    public long getLong(@NonNull String key, long defValue) {
        long ret = defValue;
        try {
            ret = prefs.getLong(key, defValue);
        } catch (Exception e) {
            if (MMKVCompat.strictMode) {
                throw new RuntimeException(e.getMessage());
            } else {
                Logger.e("SharedPreferenceProxy", e.getMessage());
            }
        }
        return ret;
    }

    @Override
    public float getFloat(@NonNull String key, float defValue) {
        float ret = defValue;
        try {
            ret = prefs.getFloat(key, defValue);
        } catch (Exception e) {
            if (MMKVCompat.strictMode) {
                throw new RuntimeException(e.getMessage());
            } else {
                Logger.e("SharedPreferenceProxy", e.getMessage());
            }
        }
        return ret;
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        boolean ret = defValue;
        try {
            ret = prefs.getBoolean(key, defValue);
        } catch (Exception e) {
            if (MMKVCompat.strictMode) {
                throw new RuntimeException(e.getMessage());
            } else {
                Logger.e("SharedPreferenceProxy", e.getMessage());
            }
        }
        return ret;
    }

    @Override
    public int getInt(@NonNull String key) {
        int ret = 0;
        try {
            ret = prefs.getInt(key, 0);
        } catch (Exception e) {
            if (MMKVCompat.strictMode) {
                throw new RuntimeException(e.getMessage());
            } else {
                Logger.e("SharedPreferenceProxy", e.getMessage());
            }
        }
        return ret;
    }

    @Override
    public String[] getAllKeys() {

        Map<String, ?> all = prefs.getAll();
        if (all == null || all.isEmpty()) {
            return null;
        }

        Set<String> key = all.keySet();
        String[] strings = new String[key.size()];
        // toArray fills the presized array, which has exactly one slot per key.
        return key.toArray(strings);
    }

    @Override
    public long getLong(@NonNull String key) {
        long ret = 0L;
        try {
            ret = prefs.getLong(key, 0);
        } catch (Exception e) {
            if (MMKVCompat.strictMode) {
                throw new RuntimeException(e.getMessage());
            } else {
                Logger.e("SharedPreferenceProxy", e.getMessage());
            }
        }
        return ret;
    }

    @NonNull
    @Override
    public String getString(@NonNull String key) {
        // A missing key ends up as "" because of the null default and orEmpty below.
        String ret = null;
        try {
            ret = prefs.getString(key, null);
        } catch (Exception e) {
            if (MMKVCompat.strictMode) {
                throw new RuntimeException(e.getMessage());
            } else {
                Logger.e("SharedPreferenceProxy", e.getMessage());
            }
        }
        return NonNullUtils.orEmpty(ret);
    }

    @Override
    public boolean getBoolean(@NonNull String key) {
        boolean ret = false;
        try {
            ret = prefs.getBoolean(key, false);
        } catch (Exception e) {
            if (MMKVCompat.strictMode) {
                throw new RuntimeException(e.getMessage());
            } else {
                Logger.e("SharedPreferenceProxy", e.getMessage());
            }
        }
        return ret;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putString(@NonNull String key, @Nullable String value) {
        // Each put opens its own editor and calls apply. The change shows in memory at once while
        // the disk write is asynchronous, and chained puts are separate edits, not one batch.
        // Returning this keeps chained calls on the proxy.
        prefs.edit().putString(key, value).apply();
        return this;
    }

    @Override
    public void apply() {
        // each put already applies its own edit
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putStringSet(@NonNull String key, @Nullable Set<String> values) {
        prefs.edit().putStringSet(key, values).apply();
        return this;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putInt(@NonNull String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    @Override
    public Editor clear() {
        // The clear is applied at once, in its own edit.
        prefs.edit().clear().apply();
        return this;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putLong(@NonNull String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putFloat(@NonNull String key, float value) {
        prefs.edit().putFloat(key, value).apply();
        return this;
    }

    @Override
    public boolean commit() {
        // each put already applies its own edit
        return true;
    }

    @NonNull
    @Override
    public SharedPreferences.Editor putBoolean(@NonNull String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public SharedPreferences.Editor remove(@NonNull String key) {
        // The removal is applied at once, in its own edit.
        prefs.edit().remove(key).apply();
        return this;
    }

    @Override
    public Editor edit() {
        return prefs.edit();
    }

}
