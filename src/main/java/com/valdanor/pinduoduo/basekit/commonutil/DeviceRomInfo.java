/*
 * Reports the device's marketing model name, ROM version, security patch level and OS version
 * string by reading system properties chosen according to Build.MANUFACTURER. Each public method
 * is independent and static, with Build fields as the fallback when no property is set.
 * getMarketModel reuses getMarketName for one manufacturer group. getOsVersion caches its answer
 * in a shared static field so the property chain is read only once while that field stays null.
 */
package com.valdanor.pinduoduo.basekit.commonutil;

import android.os.Build;
import android.os.PddSystemProperties;
import android.text.TextUtils;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.DeviceProperties;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;

public class DeviceRomInfo {

    /**
     * Cache for getOsVersion; null means not yet computed, and any non-null value placed here is
     * returned as-is without re-reading properties.
     */
    public static String osVersion;

    public static String getMarketName() {
        // The newer vendor property is tried first; an empty result falls through to the older
        // property, which in turn defaults to Build.MODEL.
        String marketName = PddSystemProperties.get("ro.vendor.oplus.market.name", "");
        return !TextUtils.isEmpty(marketName) ? marketName : PddSystemProperties.get("ro.oppo.market.name", Build.MODEL);
    }

    public static String getMarketModel() {
        // Starts from Build.MODEL so every unmatched manufacturer, and any branch whose property
        // is absent, still returns a usable name.
        String marketModel = Build.MODEL;
        try {
            String manuf = Build.MANUFACTURER;
            if ("oppo".equalsIgnoreCase(manuf) || "realme".equalsIgnoreCase(manuf)) {
                marketModel = getMarketName();
            } else if ("vivo".equalsIgnoreCase(manuf)) {
                marketModel = PddSystemProperties.get("ro.vivo.market.name", marketModel);
            } else if ("huawei".equalsIgnoreCase(manuf)) {
                marketModel = PddSystemProperties.get("ro.config.marketing_name", marketModel);
            } else if ("honor".equalsIgnoreCase(manuf)) {
                marketModel = PddSystemProperties.get("ro.config.marketing_name", marketModel);
            } else if ("xiaomi".equalsIgnoreCase(manuf)) {
                marketModel = PddSystemProperties.get("ro.product.marketname", marketModel);
            } else if ("oneplus".equalsIgnoreCase(manuf)) {
                // For this manufacturer the source depends on whether the device exposes the
                // alternate vendor properties checked by RomOsUtil, which switches it to the
                // getMarketName lookup.
                if (RomOsUtil.hasOppoOrOplusProperty()) {
                    marketModel = getMarketName();
                } else {
                    marketModel = PddSystemProperties.get("ro.display.series", marketModel);
                }
            } else if ("zuk".equalsIgnoreCase(manuf)) {
                marketModel = PddSystemProperties.get("ro.zuk.product.market", marketModel);
            } else if ("lenovo".equalsIgnoreCase(manuf)) {
                marketModel = PddSystemProperties.get("ro.zuk.product.market", marketModel);
            }
        } catch (Throwable e) {
            // Any failure while reading properties is only logged, and the value assigned so far
            // (at least Build.MODEL) is returned.
            Logger.i("getMarketModel", e);
        }
        return marketModel;
    }

    public static String getRomVersion() {
        String romVersion = Build.DISPLAY;
        try {
            String manuf = Build.MANUFACTURER;

            if ("oppo".equalsIgnoreCase(manuf) || "realme".equalsIgnoreCase(manuf)) {
                romVersion = PddSystemProperties.get("ro.build.ota.versionname", romVersion);
            } else if ("vivo".equalsIgnoreCase(manuf)) {
                // Unlike the other branches, the default here is a fixed string rather than the
                // current Build.DISPLAY value.
                romVersion = PddSystemProperties.get("ro.vivo.product.version", "vivo");
            } else if ("huawei".equalsIgnoreCase(manuf)) {
                // Only runs on API level P or higher; on older versions this manufacturer keeps
                // Build.DISPLAY.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    romVersion = PddSystemProperties.get("hwouc.hwpatch.version", Build.VERSION.INCREMENTAL);
                }
            } else if ("xiaomi".equalsIgnoreCase(manuf)) {
                romVersion = Build.VERSION.INCREMENTAL;
            } else if ("meizu".equalsIgnoreCase(manuf)) {
                // keeps Build.DISPLAY
            } else if ("oneplus".equalsIgnoreCase(manuf)) {
                if (RomOsUtil.hasOppoOrOplusProperty()) {
                    romVersion = PddSystemProperties.get("ro.build.ota.versionname", romVersion);
                }
            } else if ("zuk".equalsIgnoreCase(manuf)) {
                romVersion = Build.VERSION.INCREMENTAL;
            } else if ("lenovo".equalsIgnoreCase(manuf)) {
                romVersion = Build.VERSION.INCREMENTAL;
            }
        } catch (Throwable e) {
            Logger.i("getRomVersion", e);
        }
        return romVersion;
    }

    public static String getSecurityPatch() {
        String time2 = null;
        // The vendor-specific patch property is read only when RomOsUtil.isEmui() is true, so
        // time2 stays null on other devices.
        if (RomOsUtil.isEmui()) {
            time2 = PddSystemProperties.get("ro.huawei.build.version.security_patch");
        }

        // An empty vendor value is treated like a missing one and the platform's
        // Build.VERSION.SECURITY_PATCH is used.
        if (!TextUtils.isEmpty(time2)) {
            return time2;
        }
        return Build.VERSION.SECURITY_PATCH;
    }

    public static String getOsVersion() {
        if (osVersion == null) {
            DeviceProperties deviceProperties = DeviceProperties.getInstance();
            // Properties are tried in a fixed order and the first non-empty one wins, so a device
            // exposing several of them reports the earliest in this chain.
            String version = deviceProperties.getProperty2("ro.vivo.os.version");
            if (TextUtils.isEmpty(version)) {
                version = deviceProperties.getProperty2("ro.build.version.opporom");
            }
            if (TextUtils.isEmpty(version)) {
                version = deviceProperties.getProperty2("ro.build.version.oplusrom");
            }
            if (TextUtils.isEmpty(version)) {
                version = deviceProperties.getProperty2("ro.build.version.emui");
            }
            if (TextUtils.isEmpty(version)) {
                version = deviceProperties.getProperty2("ro.miui.ui.version.name");
            }
            if (TextUtils.isEmpty(version)) {
                version = deviceProperties.getProperty2("ro.smartisan.version");
            }
            if (TextUtils.isEmpty(version)) {
                version = Build.DISPLAY;
            }
            // Stores "" rather than null, so a device with nothing found still fills the cache and
            // later calls skip the lookup.
            osVersion = version == null ? "" : version;
        }
        return osVersion;
    }
}
