/*
 * Builds device tags for config targeting: a security patch level, a normalized ROM version and
 * the manufacturer. Each value is added to the map only when it is non-empty. ROM version strings
 * are rewritten into a prefix plus version, chosen by RomOsUtil checks.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import android.os.Build;
import android.text.TextUtils;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.DeviceProperties;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;

import java.util.HashMap;
import java.util.Map;

public class RomConfigUtils {

    /**
     * Empty input, null or the literal text null gives an empty string. The checks run in order
     * and the first match wins. Three branches strip a leading marker, so EmotionUI_12.0 becomes
     * its prefix plus 12.0 and V13.1 becomes its prefix plus 13.1, while the isVivoOrBbk branch
     * keeps the whole string. Anything unmatched is returned unchanged.
     */
    public static String normalizeRomOsVersion(String rawOsVersion) {
        if (TextUtils.isEmpty(rawOsVersion) || "null".equalsIgnoreCase(rawOsVersion)) {
            return "";
        }

        if (RomOsUtil.isEmui() && rawOsVersion.startsWith("EmotionUI_")) {
            return "huawei/" + rawOsVersion.substring(10);
        }

        if (RomOsUtil.isOppoOrRealme() && rawOsVersion.startsWith("V")) {
            return "oppo/" + rawOsVersion.substring(1);
        }

        if (RomOsUtil.isVivoOrBbk()) {
            return "vivo/" + rawOsVersion;
        }

        if (RomOsUtil.isMiui() && rawOsVersion.startsWith("V")) {
            return "xiaomi/" + rawOsVersion.substring(1);
        }

        return rawOsVersion;
    }

    /**
     * Keys with empty values are left out, so the map may be empty; the result is rebuilt on every
     * call.
     */
    public static Map<String, String> buildRomConfigMap() {
        Map<String, String> params = new HashMap<>();
        String securePatchVersion = getSecurityPatchVersion();
        if (!TextUtils.isEmpty(securePatchVersion)) {
            params.put("secure_patch_version", securePatchVersion);
        }
        String rawOsVersion = RomOsUtil.getRomVersion();
        String romOsVersion = normalizeRomOsVersion(rawOsVersion);
        if (!TextUtils.isEmpty(romOsVersion)) {
            params.put("rom_os_version", romOsVersion);
        }
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            params.put("manufacturer", manufacturer);
        }
        Logger.i(
                "RomConfigUtils",
                "securePatchVersion is %s, romOsVersion is %s, manufacturer is %s",
                securePatchVersion,
                romOsVersion,
                manufacturer);
        return params;
    }

    /**
     * On the ROM that RomOsUtil.isEmui() detects, a non-empty system property takes priority;
     * otherwise Build.VERSION.SECURITY_PATCH is used.
     */
    public static String getSecurityPatchVersion() {
        if (RomOsUtil.isEmui()) {
            String version =
                    DeviceProperties.getInstance()
                            .getProperty2("ro.huawei.build.version.security_patch");
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }
        return Build.VERSION.SECURITY_PATCH;
    }
}
