package com.valdanor.pinduoduo.arch.vita;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * Configuration and experiment lookups for Vita. IVitaProvider.provideConfigCenter may return
 * null, so callers need a path that works without this interface.
 */
@ApiAllPublic
public interface IConfigCenter {

    /**
     * get configuration value
     *
     * @param key          configuration key
     * @param defaultValue default value if getting configuration value failed
     * @return configuration value
     */
    @Nullable
    String getConfiguration(@NonNull String key, @Nullable String defaultValue);

    /**
     * get experiment value
     *
     * @param key          experiment key
     * @param defaultValue default value if getting experiment value failed
     * @return experiment value
     */
    @Nullable
    String getExpValue(@NonNull String key, @Nullable String defaultValue);

    /**
     * return true if configuration is updated in current process
     */
    boolean isConfigUpdatedCurrentProcess();

    /**
     * register configuration changed listener
     */
    boolean registerConfigListener(@NonNull String key, boolean onMainThread, ConfigListener listener);

    /**
     * Whether flow control is enabled
     */
    boolean isFlowControl(@NonNull String name, boolean debug);

    /**
     * Both key and content are nullable, so a handler must cope with either being null.
     */
    @ApiAllPublic
    interface ConfigListener {
        /**
         * configuration changed callback
         *
         * @param key     configuration key
         * @param content configuration value
         */
        void onConfigChanged(@Nullable String key, @Nullable String content);

    }
}
