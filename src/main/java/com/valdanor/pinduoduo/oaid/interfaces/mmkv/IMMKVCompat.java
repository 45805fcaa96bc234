package com.valdanor.pinduoduo.oaid.interfaces.mmkv;

import androidx.annotation.NonNull;

/** 取得宿主的键值存储模块 */
public interface IMMKVCompat {
    IMMKV module(@NonNull String key, boolean isMultiProcess);
}
