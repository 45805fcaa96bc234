package com.valdanor.pinduoduo.arch.config;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 监听全部实验、配置的变化（不分键）。
 */
public interface GlobalListener {
    int TYPE_AB = 1;
    int TYPE_CONFIG = 2;
    int TYPE_AB_EXP = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_AB, TYPE_CONFIG, TYPE_AB_EXP})
    @interface Type {
    }

    /**
     * 某一类数据更新到新版本。
     */
    void onVersionChanged(@Type int type, @Nullable String version);

    void onAbChanged();

    void onConfigChanged();
}
