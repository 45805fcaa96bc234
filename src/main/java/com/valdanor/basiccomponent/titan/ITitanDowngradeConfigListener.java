/*
 * Declares a source of TitanDowngradeConfig that may return null, and a placeholder that logs each
 * request and returns null, so callers must handle a missing config.
 */
package com.valdanor.basiccomponent.titan;

import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.aidl.TitanDowngradeConfig;
import com.valdanor.core.log.Logger;

public interface ITitanDowngradeConfigListener {
    String TAG = "ITitanDowngradeConfigListener";

    /**
     * 获取降级配置
     *
     * @return 降级配置
     */
    @Nullable
    TitanDowngradeConfig getTitanDowngradeConfig();

    ITitanDowngradeConfigListener PLACEHOLDER_LISTENER = new ITitanDowngradeConfigListener() {
        @Override
        public TitanDowngradeConfig getTitanDowngradeConfig() {
            Logger.i(TAG, "getTitanDowngradeConfig emtpy impl");
            return null;
        }
    };
}
