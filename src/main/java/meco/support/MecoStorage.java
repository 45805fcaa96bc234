/*
 * Wraps a SharedPreferences file whose name depends on MecoCoreUtil.c(). init must run before
 * getLong or putLong, because both use prefs directly.
 */
package meco.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import meco.core.utils.MecoCoreUtil;

public class MecoStorage {
    public static final boolean isMeco64 = MecoCoreUtil.c();
    public static final String STORAGE_SP_NAME = isMeco64 ? "meco64_storage_sp" : "meco_storage_sp";
    @NonNull
    public static SharedPreferences prefs;

    public static void init(@Nullable Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        } else {
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = context.getSharedPreferences(STORAGE_SP_NAME, 0);
        }
    }

    public static long getLong(@NonNull String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public static void putLong(@NonNull String key, long value) {
        // apply() writes to disk asynchronously, while the in-memory value is visible at once.
        prefs.edit().putLong(key, value).apply();
    }
}
