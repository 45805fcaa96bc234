package com.valdanor.pinduoduo.oaid.interfaces;

import androidx.annotation.NonNull;

/** 宿主的实验开关 */
public interface IDeprecatedAb {
    boolean isFlowControl(@NonNull String key, boolean defaultValue);
}
