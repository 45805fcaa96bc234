package com.valdanor.pinduoduo.app_mmkv;

import androidx.annotation.NonNull;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;

/**
 * AB switches read during start-up, before the AB service may be ready: any failure gives the
 * default.
 */
public final class StartupAbHelper {
    private static final String TAG = "StartupAbHelper";

    private StartupAbHelper() {
    }

    public static boolean getAb(@NonNull String key, boolean defaultValue) {
        try {
            return AbTest.isTrue(key, defaultValue);
        } catch (Throwable t) {
            Logger.e(TAG, "getAb " + key + " failed", t);
            return defaultValue;
        }
    }
}
