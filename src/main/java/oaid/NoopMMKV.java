/*
 * Key-value store that keeps nothing: getters return fixed empty values and put methods return a
 * null editor.
 */
package oaid;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.oaid.interfaces.mmkv.IMMKV;

/**
 * IMMKV 空实现
 */
public class NoopMMKV implements IMMKV {
    @Override
    public String getString(@NonNull String key) {
        return "";
    }

    @NonNull
    @Override
    public String getString(@NonNull String key, @Nullable String defaultValue) {
        // Returns the empty string even when defaultValue is given, so callers never get their
        // default back.
        return "";
    }

    @Override
    public SharedPreferences.Editor putString(@NonNull String key, @Nullable String value) {
        return null;
    }

    @Override
    public int getInt(@NonNull String key, int defaultValue) {
        // Returns 0 whatever defaultValue is; getInt("k", 5) gives 0.
        return 0;
    }

    @Override
    public SharedPreferences.Editor putInt(@NonNull String key, int value) {
        return null;
    }

    @Override
    public SharedPreferences.Editor putLong(@NonNull String key, long value) {
        return null;
    }

    @Override
    public long getLong(@NonNull String key, long defaultValue) {
        // Returns 0 whatever defaultValue is, matching getInt.
        return 0;
    }
}
