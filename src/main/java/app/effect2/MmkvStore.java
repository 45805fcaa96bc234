/*
 * Key-value store contract with typed getters, mostly with defaults, a listing of all keys, and
 * typed put, remove and clear operations that each return a SharedPreferences.Editor.
 */
package app.effect2;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface MmkvStore {
    @NonNull
    String getString(@NonNull String key, @Nullable String defVal);

    /**
     * The single-argument getInt and getLong give callers no default value to fall back on.
     */
    int getInt(@NonNull String key);
    int getInt(@NonNull String key, int defVal);

    long getLong(@NonNull String key);

    boolean getBoolean(@NonNull String key, boolean defVal);

    String[] getAllKeys();

    SharedPreferences.Editor putString(@NonNull String key, @Nullable String data);

    SharedPreferences.Editor putLong(@NonNull String key, long data);

    SharedPreferences.Editor putBoolean(@NonNull String key, boolean data);

    SharedPreferences.Editor putInt(@NonNull String key, int dataInt);

    SharedPreferences.Editor remove(@NonNull String key);

    SharedPreferences.Editor clear();
}
