/*
 * Mutable minimum and maximum pair, both starting at -1, passed to UpgradeManager.setUpgradeRange.
 */
package com.valdanor.app_upgrade;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class UpgradeRange {
    public int minValue = -1;
    public int maxValue = -1;

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Setters return this so calls chain, e.g. new UpgradeRange().setMinValue(1).setMaxValue(5).
     */
    public UpgradeRange setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public UpgradeRange setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }
}
