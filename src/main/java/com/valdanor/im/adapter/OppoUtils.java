/*
 * Detects once, at class load, whether the device counts as this ROM, and exposes that with a
 * push-support check that also accepts the ROM_ONE_PLUS manufacturer.
 */
package com.valdanor.im.adapter;

import android.os.Build;
import android.text.TextUtils;

import com.valdanor.im.common.utils.BuildProperties;
import com.valdanor.im.common.utils.DeviceUtil;

import java.io.IOException;

public class OppoUtils {

    private static final String TAG = "OppoUtils";

    static final String KEY_BRAND_OPPO = "OPPO";
    static final String KEY_VERSION_OPPO = "ro.build.version.opporom";

    /**
     * oneplus
     */
    private static final String ROM_ONE_PLUS = "OnePlus";

    private static boolean sIsOppo = init();

    /**
     * Either the property or a case-insensitive manufacturer match to KEY_BRAND_OPPO is enough.
     * The IOException fallback checks only the property, not the manufacturer.
     */
    private static boolean init() {
        try {
            BuildProperties prop = BuildProperties.newInstance();
            return prop.getProperty(KEY_VERSION_OPPO, null) != null
                    || Build.MANUFACTURER.equalsIgnoreCase(KEY_BRAND_OPPO);
        } catch (final IOException e) {
            String oppoProp = DeviceUtil.getSystemPropertiesValue(KEY_VERSION_OPPO);
            return !TextUtils.isEmpty(oppoProp);
        }
    }

    /**
     * oppo color os 版本
     */
    public static boolean isOppo() {
        return sIsOppo;
    }

    public static boolean isSupportOPush() {
        // The manufacturer match is case-insensitive, so "oneplus" also counts.
        return isOppo() || ROM_ONE_PLUS.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
