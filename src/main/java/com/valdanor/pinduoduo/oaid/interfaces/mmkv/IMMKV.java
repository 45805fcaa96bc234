package com.valdanor.pinduoduo.oaid.interfaces.mmkv;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** 一个键值存储模块 */
public interface IMMKV {
    @Nullable
    String getString(@NonNull String key);

    @Nullable
    String getString(@NonNull String key, @Nullable String defaultValue);

    SharedPreferences.Editor putString(@NonNull String key, @Nullable String value);

    int getInt(@NonNull String key, int defaultValue);

    SharedPreferences.Editor putInt(@NonNull String key, int value);

    SharedPreferences.Editor putLong(@NonNull String key, long value);

    long getLong(@NonNull String key, long defaultValue);
}
