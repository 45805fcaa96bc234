/*
 * Detects once, at class load, whether the KEY_VERSION_EMUI property is set, and combines that
 * cached flag with the SDK check in RomAdapterUtils.
 */
package com.valdanor.im.adapter;

import android.text.TextUtils;

import com.valdanor.im.common.utils.BuildProperties;
import com.valdanor.im.common.utils.DeviceUtil;

import java.io.IOException;

/**
 * 华为工具类
 */
public class HuaweiUtils {

    private static final String TAG = "HuaweiUtils";

    static final String KEY_VERSION_EMUI = "ro.build.version.emui";

    private static boolean sIsHuawei = init();

    /**
     * Reads the property through BuildProperties first. If that throws IOException, DeviceUtil is
     * asked for the same property, and an empty or missing value counts as false.
     */
    private static boolean init() {
        try {
            BuildProperties prop = BuildProperties.newInstance();
            return prop.getProperty(KEY_VERSION_EMUI, null) != null;
        } catch (final IOException e) {
            String emuiProp = DeviceUtil.getSystemPropertiesValue(KEY_VERSION_EMUI);
            return !TextUtils.isEmpty(emuiProp);
        }
    }

    /**
     * 华为emui 版本
     */
    public static boolean isEmui() {
        return sIsHuawei;
    }

    /**
     * @return true 如果是华为emui & 版本<=p
     */
    public static boolean isEmuiBelowQ() {
        // isOsVersionOverP is true only above SDK P, so this is true for the detected ROM at SDK P
        // or lower.
        return isEmui() && !RomAdapterUtils.isOsVersionOverP();
    }
}
