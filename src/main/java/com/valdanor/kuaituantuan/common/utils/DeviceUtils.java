/*
 * Reports free storage, the Android ID and the OS version, and classifies the screen size. Free
 * space in each StatFs query is block size times available blocks, and any failure gives 0. The
 * Android ID is read through SensitiveApiGuard and cached in a static field once a non-empty value
 * arrives, so later calls skip the lookup. isSmallScreen only returns the flag that
 * detectSmallScreen writes, so detection must run first for the answer to mean anything.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.mars.xlog.PLog;

import apm.file.SensitiveApiGuard;

import java.io.File;

public class DeviceUtils {
    /**
     * Cached Android ID; null or empty means not fetched yet, and it is only ever assigned a
     * non-empty value.
     */
    public static String androidId = null;

    /**
     * Written by detectSmallScreen and read by isSmallScreen; stays false until detection runs.
     */
    public static boolean smallScreen = false;

    public static long getAvailableCacheSize() {
        long blockSize = 0;
        long availableBlocks = 0;
        try {
            File cacheDir = SensitiveApiGuard.getExternalStorageDirectory();
            // If the guard returns null, getPath throws and the catch returns 0.
            StatFs cacheSize = new StatFs(cacheDir.getPath());
            blockSize = cacheSize.getBlockSizeLong();
            availableBlocks = cacheSize.getAvailableBlocksLong();

        } catch (Exception e) {
            return 0;
        }
        // Example: 4096-byte blocks with 1000 available blocks give 4,096,000 bytes.
        return blockSize * availableBlocks;
    }

    public static long getAvailableDataSize() {
        long blockSize = 0;
        long availableBlocks = 0;
        try {
            // Same computation as getAvailableCacheSize, against the internal data directory.
            File dataDir = Environment.getDataDirectory();
            StatFs dataSize = new StatFs(dataDir.getPath());
            blockSize = dataSize.getBlockSizeLong();
            availableBlocks = dataSize.getAvailableBlocksLong();

        } catch (Exception e) {
            return 0;
        }
        return blockSize * availableBlocks;
    }

    public static String getAndroidId(Context context) {
        // Cache hit: a stored non-empty ID is returned without another lookup.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        String id = androidId;
        try {
            // On an exception the failure is logged and id keeps its prior null or empty value.
            id = SensitiveApiGuard.getAndroidIdGuarded(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            PLog.e("DeviceUtil", e.getMessage() == null ? "" : e.getMessage());
        }
        // When the first attempt yields nothing, the same lookup is made once more.
        if (TextUtils.isEmpty(id)) {
            try {
                id = SensitiveApiGuard.getAndroidIdGuarded(context.getContentResolver(), Settings.System.ANDROID_ID);
            } catch (Exception e) {
                PLog.e("DeviceUtil", e.getMessage() == null ? "" : e.getMessage());
            }
        }

        // An empty result comes back as "" and is not cached, so the next call looks it up again.
        if (TextUtils.isEmpty(id)) {
            return "";
        }

        androidId = id;
        return androidId;
    }

    public static void detectSmallScreen(Context context) {
        boolean smallScreenCheck = false;
        try {
            // Only large and xlarge screen layouts go on to the density check.
            boolean largeScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            if (largeScreen) {
                // The cast below needs an Activity; any other Context throws, is logged, and
                // leaves the result false.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Large layout at or below xhdpi (320 dpi) counts as small; e.g. 240 dpi sets the
                // flag, 480 dpi does not.
                smallScreenCheck = metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH;
            }
        } catch (Exception e) {
            PLog.i("DeviceUtil", e.getMessage() == null ? "" : e.getMessage());
        }

        // Assigned outside the try, so every call overwrites the earlier result, with false on
        // error.
        smallScreen = smallScreenCheck;
    }

    public final static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsInfo() {
        // No separator is added; release "13" yields "Android13".
        return "Android" + getOsVersion();
    }

    public static boolean isSmallScreen() {
        return smallScreen;
    }
}
