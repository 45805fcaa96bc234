package com.valdanor.pinduoduo.mmkv.constants;

import androidx.annotation.NonNull;

/**
 * 键值存储模块所属的业务，getName 为模块名的前缀。
 */
public enum MMKVModuleSource {
    BS("bs"),
    CS("cs"),
    HX("hx"),
    Effect("effect"),
    Image("image"),
    Network("network");

    @NonNull
    private final String name;

    MMKVModuleSource(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
