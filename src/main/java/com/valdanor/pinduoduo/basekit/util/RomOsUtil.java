/*
 * Works out which vendor ROM the device runs and answers yes/no checks against it. isRom does the
 * detection once and stores the name and version in the public static fields, and later calls only
 * compare against the stored name. getRomName and getRomVersion trigger that detection through
 * isRom when nothing is stored. isMiui, isHuawei, isXiaomiOrRedmi and hasOppoOrOplusProperty read
 * system properties or Build fields directly and ignore the stored result.
 */
package com.valdanor.pinduoduo.basekit.util;

import android.os.Build;
import android.os.PddSystemProperties;
import android.text.TextUtils;

import androidx.annotation.Keep;

public class RomOsUtil {

    /**
     * Null until the first detection. Once isRom sets it, isRom returns early and never reads the
     * properties again for the life of the process.
     */
    public static String romName;

    /**
     * Holds the property value that identified the ROM, or Build.DISPLAY in the fallback path,
     * which can be null. In that case getRomVersion keeps returning null, because the isRom call
     * it makes returns early once romName is set.
     */
    public static String romVersion;

    public static boolean isRom(String rom) {
        if (romName != null) {
            return romName.equals(rom);
        }
        String name;
        String version;
        DeviceProperties deviceProperties = DeviceProperties.getInstance();
        // Each condition assigns the property it reads to version, so the first non-empty property
        // in this order decides both name and version. A device reporting both OPPO keys gets the
        // opporom value.
        if (!TextUtils.isEmpty(version = deviceProperties.getProperty2("ro.build.version.opporom"))) {
            name = "OPPO";
        } else if (!TextUtils.isEmpty(version = deviceProperties.getProperty2("ro.build.version.oplusrom"))) {
            name = "OPPO";
        } else if (!TextUtils.isEmpty(version = deviceProperties.getProperty2("ro.vivo.os.version"))) {
            name = "VIVO";
        } else if (!TextUtils.isEmpty(version = deviceProperties.getProperty2("ro.build.version.emui"))) {
            name = "EMUI";
        } else if (!TextUtils.isEmpty(version = deviceProperties.getProperty2("ro.miui.ui.version.name"))) {
            name = "MIUI";
        } else if (!TextUtils.isEmpty(version = deviceProperties.getProperty2("ro.smartisan.version"))) {
            name = "SMARTISAN";
        } else {
            // No vendor property matched, so a FLYME marker in the build display string wins;
            // otherwise the uppercased manufacturer becomes the name. Names such as SAMSUNG,
            // REALME, BBK, QIKU or 360 can only come from this branch.
            version = Build.DISPLAY;
            if (version != null) {
                String display = version.toUpperCase();
                if (display.contains("FLYME")) {
                    name = "FLYME";
                } else {
                    name = NonNullUtils.orEmpty(Build.MANUFACTURER).toUpperCase();
                }
            } else {
                String manufactuer = NonNullUtils.orEmpty(Build.MANUFACTURER);
                name = manufactuer.toUpperCase();
            }
        }
        romName = name;
        romVersion = version;

        // TextUtils.equals tolerates null, and the rom argument plays no part in detection, so
        // isRom("") works as a plain detection trigger.
        return TextUtils.equals(romName, rom);
    }

    public static String getRomName() {
        if (romName == null) {
            isRom("");
        }
        return romName;
    }

    public static String getRomVersion() {
        if (romVersion == null) {
            isRom("");
        }
        return romVersion;
    }

    public static boolean isQiku360Rom() {
        return isRom("QIKU") || isRom("360");
    }

    public static boolean hasOppoOrOplusProperty() {
        // Reads both OPPO-family keys directly on every call, independent of the stored detection.
        return !TextUtils.isEmpty(PddSystemProperties.get("ro.build.version.oplusrom", "")) ||
                !TextUtils.isEmpty(PddSystemProperties.get("ro.build.version.opporom", ""));
    }

    public static boolean isEmui() {
        return isRom("EMUI");
    }

    public static boolean isFlyme() {
        // Also true when SmartBarCompat reports a Meizu device, even if detection stored another
        // name.
        return isRom("FLYME") || SmartBarCompat.isMeizuDevice();
    }

    public static boolean isMiui() {
        // Checks the MIUI property itself on every call. If a device also has the EMUI property,
        // isRom("MIUI") is false, because EMUI is checked first, while this method returns true.
        return !TextUtils.isEmpty(PddSystemProperties.get("ro.miui.ui.version.name"));
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppoOrRealme() {
        return isRom("OPPO") || isRom("REALME");
    }

    public static boolean isSamsung() {
        return isRom("SAMSUNG");
    }

    public static boolean isSmartisan() {
        return isRom("SMARTISAN");
    }

    public static boolean isVivoOrBbk() {
        return isRom("VIVO") || isRom("BBK");
    }

    /**
     * A ROM whose maker runs its own push channel: Huawei, Xiaomi, OPPO or vivo.
     */
    public static boolean isVendorRom() {
        return isEmui() || isHuawei() || isMiui() || isOppoOrRealme() || isVivoOrBbk();
    }

    public static boolean isXiaomiOrRedmi() {
        String manufactuer = Build.MANUFACTURER;
        return "xiaomi".equalsIgnoreCase(manufactuer) || "redmi".equalsIgnoreCase(manufactuer);
    }

    @Keep
    public enum MIUIVersion {
        UNKNOWN,
        V7,
        V8,
        V9,
        V10,
        V11,
        V12,
        V125,
        V130,
        V140,
    }
}
