package com.valdanor.pinduoduo.effectservice_cimpl.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * One device level and the white list (business type and test id) whose hit grants it.
 */
@Keep
public class DeviceLevelConfig {
    public int level;
    public String bizType;
    public String testId;

    @NonNull
    @Override
    public String toString() {
        return "DeviceLevelConfig{level=" + level + ", bizType=" + bizType + ", testId=" + testId + "}";
    }
}
