/*
 * Declares a callback for a changed boolean config key, plus a context that hands out the config
 * stores, experiment services, event dispatcher and tracker. Every accessor marked NonNull must
 * return an object; only getExpConfig and getFlagLiveData may return null.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.config.internal.ab.AbNewStore;
import com.valdanor.pinduoduo.arch.config.internal.ab.BackupAbFunction;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpCache;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpNewStore;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpPairs;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.EventDispatcher;

import apm.functional.Supplier;
import config.store.CommonDataStore;

public interface ConfigDelegate {
    /**
     * key is Nullable, so an implementation has to accept a change reported without a key.
     */
    void onConfigChanged(@Nullable String key, boolean value);

    @NonNull
    ConfigContext context();

    interface ConfigContext {

        // 各种配置类型

        @NonNull
        AbExpCache getAbExpStore();

        @NonNull
        AbNewStore getAbStore();

        @NonNull
        AbExpNewStore getAbExpService();

        @NonNull
        AbExpPairs getAbExpConfigService();


        @NonNull
        EventDispatcher getEventDispatcher();

        // 获取配置Item
        @Nullable
        AbExpPairs.AbExpItem getExpConfig(@NonNull String key);

        /**
         * Returns a supplier that is read for the flag's boolean value, or null as the Nullable
         * mark allows.
         */
        @Nullable
        Supplier<Boolean> getFlagLiveData(@NonNull String key);

        @NonNull
        BackupAbFunction getAbService();

        @NonNull
        CommonDataStore getTracker();
    }


}
