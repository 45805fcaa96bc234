/*
 * Names five cache stores, each tied to an MMKV module name, and lets callers check whether a
 * store is switched on by flow control and clear its contents.
 */
package com.valdanor.pinduoduo.effectservice_cimpl.store;

import com.valdanor.pinduoduo.effectservice.plgx.External;

import app.effectservice.EffectTagUtils;

public enum CacheType {
    AYSNC_CACHE("effect_aysnc_cache_mmkv"),

    APP_CACHE("effect_app_cache_mmkv"),

    EFFECT_CACHE("effect_cache_mmkv"),

    PROCESS_CACHE("effect_process_cache_mmkv"),

    PERMANENT_CACHE("effect_permanent_cache_mmkv");

    private String name;

    CacheType(String name) {
        this.name = name;
    }

    private static final String TAG = EffectTagUtils.withEffectPrefix("CacheType");

    /**
     * 该类缓存是否启用，由流控开关决定
     *
     * @return 是否启用
     */
    public boolean enableCache() {
        // The log and the flow-control key use the constant name, such as APP_CACHE, not the
        // module name used by clearCache and moduleName. The switch defaults to true.
        External.instance.logger().i(TAG, "enableCache() called with: cacheType = [" + this.name() + "]");
        return External.instance.ab().isFlowControl(this.name(), true);
    }

    public void clearCache() {
        External.instance.MMKV(moduleName()).clear();
    }

    public String moduleName() {
        return this.name;
    }
}
