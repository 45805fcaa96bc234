/*
 * Static entry points that hand back services from EffectServiceUtils and pass filter-JSON parsing
 * and building on to it.
 */
package com.valdanor.pinduoduo.effectservice.service;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effectserivce_plugin.legacy.EffectServiceUtils;

@Deprecated
public class EffectServiceUtility {
    @NonNull
    public static IEffectService createEffectService() {
        return EffectServiceUtils.getEffectService();
    }

    /**
     * Uses getCachedService, unlike createEffectService, which calls getEffectService.
     */
    @NonNull
    public static IEffectService globalEffectService() {
        return EffectServiceUtils.getCachedService();
    }

    @NonNull
    public static long[] parseEffectFilterJsonStr(String filterJson) {
        // The result goes back to the caller as-is, marked non-null.
        return EffectServiceUtils.parseTabMaterialIds(filterJson);
    }

    public static String getEffectFilterJsonStr(long bizId, long itemId) {
        return EffectServiceUtils.buildTabMaterialJson(bizId, itemId);
    }
}
