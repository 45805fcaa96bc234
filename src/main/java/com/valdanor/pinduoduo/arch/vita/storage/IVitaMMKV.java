package com.valdanor.pinduoduo.arch.vita.storage;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

/**
 * 组件系统使用的键值存储：既可读也可直接写（写方法即 Editor 的方法）。
 * 不带默认值的读取方法在没有该键时返回类型的零值（字符串为 null）。
 */
public interface IVitaMMKV extends SharedPreferences, SharedPreferences.Editor {
    boolean getBoolean(@NonNull String key);

    float getFloat(@NonNull String key);

    int getInt(@NonNull String key);

    long getLong(@NonNull String key);

    @Nullable
    String getString(@NonNull String key);

    @Nullable
    Set<String> getStringSet(@NonNull String key);

    @Nullable
    String[] getAllKeys();

    /**
     * 把 preferences 中的全部键值导入，返回导入的条数。
     */
    int importFromSharedPreferences(SharedPreferences preferences);
}
