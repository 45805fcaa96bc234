/*
 * Handles reports in two ways: named events are only logged as a warning with all their maps,
 * while numbered reports are passed with their raw maps to VitaReporting together with this
 * reporter.
 */
package com.valdanor.pinduoduo.arch.vita.dummy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.VitaReporting;

import java.util.Map;

public class DummyVitaReporter implements VitaManager.IVitaReporter {
    private static final String TAG = "vita.DummyVitaReporter";

    @Override
    public void onReport(@NonNull String eventName, @Nullable Map<String, String> tagsMap, @Nullable Map<String, String> strDataMap, @Nullable Map<String, Float> floatDataMap, @Nullable Map<String, Long> longDataMap) {
        Logger.w(TAG, "onReport, eventName: %s, tagsMap: %s, strDataMap: %s, floatDataMap: %s, longDataMap: %s", eventName, tagsMap, strDataMap, floatDataMap, longDataMap);
    }

    @Override
    public void onReport(long reportId, Map map, Map map1, Map map2, Map map3) {
        // The maps are untyped here and forwarded unchanged.
        VitaReporting.report(this, reportId, map, map1, map2, map3);
    }
}
