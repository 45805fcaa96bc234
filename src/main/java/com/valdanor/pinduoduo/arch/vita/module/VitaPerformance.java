package com.valdanor.pinduoduo.arch.vita.module;

/**
 * Timings of the vita SDK in this process.
 */
public class VitaPerformance {
    private volatile long sdkLaunchCost = -1;

    public long getSdkLaunchCost() {
        return sdkLaunchCost;
    }

    public void setSdkLaunchCost(long sdkLaunchCost) {
        this.sdkLaunchCost = sdkLaunchCost;
    }
}
