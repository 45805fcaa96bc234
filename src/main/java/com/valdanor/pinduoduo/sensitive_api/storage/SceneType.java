package com.valdanor.pinduoduo.sensitive_api.storage;

import androidx.annotation.NonNull;

/**
 * 按业务场景划分的存储目录；getDir 为 files 或 cache 下的子目录名。
 */
public enum SceneType {
    BASIC_SUPPORT("basic_support"),
    DYNAMIC_SO("dynamic_so"),
    EFFECT("effect"),
    POSTER_SPLICE("poster_splice"),
    UNIFORM_SHARE("uniform_share");

    @NonNull
    private final String dir;

    SceneType(@NonNull String dir) {
        this.dir = dir;
    }

    @NonNull
    public String getDir() {
        return dir;
    }
}
