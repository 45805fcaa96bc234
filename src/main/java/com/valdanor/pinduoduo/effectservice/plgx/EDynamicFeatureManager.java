/*
 * Reports whether a named dynamic feature is ready by asking the feature manager singleton.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import dynamicfeature.DynamicFeatureManager;

public class EDynamicFeatureManager {

    public boolean isSupportFeature(String feature) {
        return DynamicFeatureManager.getInstance().isFeatureReady(feature);
    }
}
