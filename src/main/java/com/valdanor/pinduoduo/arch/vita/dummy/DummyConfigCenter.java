/*
 * Answers every configuration, experiment and flow-control lookup with the caller's default and
 * never reports an update, so behavior depends only on the defaults passed in.
 */
package com.valdanor.pinduoduo.arch.vita.dummy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.IConfigCenter;

public class DummyConfigCenter implements IConfigCenter {
    @Nullable
    @Override
    public String getConfiguration(@NonNull String configKey, @Nullable String defValue) {
        return defValue;
    }

    @Nullable
    @Override
    public String getExpValue(@NonNull String expKey, @Nullable String defValue) {
        return defValue;
    }

    @Override
    public boolean isFlowControl(@NonNull String flowControlKey, boolean defValue) {
        return defValue;
    }

    @Override
    public boolean isConfigUpdatedCurrentProcess() {
        return false;
    }

    /**
     * Stores no listener and returns false, so the listener is never invoked.
     */
    @Override
    public boolean registerConfigListener(@NonNull String key, boolean currentProcess, ConfigListener listener) {
        return false;
    }


}
