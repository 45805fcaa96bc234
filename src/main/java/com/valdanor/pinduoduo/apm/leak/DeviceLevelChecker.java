/*
 * Decides whether the device is strong enough for leak work by reading the application's benchmark
 * level and logging it.
 */
package com.valdanor.pinduoduo.apm.leak;

import com.tencent.mars.xlog.PLog;

import papm.util.DeviceUtil2;
import apm.core.PapmManager;

public class DeviceLevelChecker {

    public static boolean isDeviceLevelSupported(LeakDetectorStrategy leakMeter) {
        int deviceBenchmarkLevel = DeviceUtil2.getBenchmarkLevel(PapmManager.getInstance().getApplication());
        PLog.i("Papm.Leak.LeakDetectorStrategy", "deviceBenchmarkLevel is: " + deviceBenchmarkLevel);
        // The cut-off is inclusive: a level of 25 passes, and 24 returns false.
        if (deviceBenchmarkLevel < 25) {
            return false;
        } else {
            return true;
        }
    }

}
