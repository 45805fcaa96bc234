/*
 * Static helpers that report device, ROM, telephony, audio and accessibility facts for the running
 * app. System services are fetched through SensitiveApiGuard, and properties through
 * PddSystemProperties or reflective android.os.SystemProperties, with RomOsUtil choosing
 * vendor-specific keys. Some results are memoised: the ROM build id, ROM version and accessibility
 * state in static fields, and the phone type in PddConfig. Most failures are logged or swallowed
 * and turned into empty strings, zero, null or a default count rather than thrown.
 */
package com.valdanor.pinduoduo.basekit.commonutil;

import android.annotation.SuppressLint;
import android.app.PddActivityThread;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.PddSystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;

import app.AppContext;
import app.config4.PddConfig;
import com.melvetor.android.common.util.SecureCmdAb;
import app.device.DeviceIds;
import apm.file.SensitiveApiGuard;
import app.secure.TextResolverFactory;
import emulator.EmulatorChecker;
import app.shell.CommandRunner;

import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    private static String romBuildId;
    private static String romVersion;
    /**
     * These three fields cache enableAccessibility's answer: the last refresh time, the refresh
     * interval in milliseconds (starting at 1000) and the cached result.
     */
    private static long sLastAccessibilityUpdateTime = 0L;
    private static long sAccessibilityCacheGap = 1000L;
    private static boolean sEnableAccessibilityCache = false;

    public static boolean enableAccessibility() {
        long now = System.currentTimeMillis();
        // The first call always refreshes because the timestamp starts at 0. After that, with a
        // 1000 ms gap, a call 500 ms after a refresh returns the cached value and one at 1500 ms
        // queries again. A gap read here applies from the next call on.
        if (now - sLastAccessibilityUpdateTime > sAccessibilityCacheGap) {
            sAccessibilityCacheGap = NumberUtil2.parseLong(Configuration.getInstance().getConfiguration("base.enable_accessibility_gap", "1000"));
            sEnableAccessibilityCache = enableAccessibilityInternal();
            sLastAccessibilityUpdateTime = now;
        }
        return sEnableAccessibilityCache;
    }

    private static boolean enableAccessibilityInternal() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) SensitiveApiGuard.getSystemServiceByName(AppContext.getContext(), "accessibility");
        // This is true only when accessibility is on and touch exploration is also enabled.
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    public static String getHwMagicUiVersion() {
        // Non-EMUI ROMs get "" without the property being read.
        if (!RomOsUtil.isEmui()) return "";

        return PddSystemProperties.get("ro.build.version.magic", "");
    }

    public static String getKernelInfo() {
        String version = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // When the secure-command switch is on, the command text comes from the resolver
                // instead of the literal "uname -a".
                final String command = SecureCmdAb.isSecureCmdSoEnabled() ? TextResolverFactory.get().lookup(19) : "uname -a";
                final Process process = CommandRunner.exec(command, "com.valdanor.pinduoduo.basekit.commonutil.DeviceUtil");
                InputStream inputStream = null;
                // The process gets one second; if it has not finished, it is destroyed and the
                // method returns "".
                if (process != null && process.waitFor(1, TimeUnit.SECONDS)) {
                    inputStream = process.getInputStream();
                } else if (process != null) {
                    process.destroy();
                }

                if (inputStream != null) {
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 100);
                    // Only the first output line is kept, and an empty line leaves the result as
                    // "".
                    final String firstLine = bufferedReader.readLine();
                    if (!TextUtils.isEmpty(firstLine)) {
                        version = firstLine;
                    }
                    bufferedReader.close();
                }
            } catch (Exception exception) {
                Logger.e(TAG, exception);
            }
        } else {
            try {
                // Below API 26 the kernel string is read directly from /proc/version instead of
                // running a command.
                FileReader fileReader = new FileReader("/proc/version");
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                String firstLine = bufferedReader.readLine();
                if (!TextUtils.isEmpty(firstLine)) {
                    version = firstLine;
                }
                bufferedReader.close();
            } catch (IOException ex) {
                Logger.e(TAG, ex);
            }
        }
        return version;
    }

    @Deprecated
    public static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        // Returns null when no telephony manager could be obtained.
        return telephonyManager != null ? SensitiveApiGuard.getNetworkOperator(telephonyManager) : null;
    }

    public static int getPhoneCount(@NonNull Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (telephonyManager == null) {
            // With no telephony manager, or if the query throws, two is returned.
            return 2;// 默认
        }
        try {
            return telephonyManager.getPhoneCount();
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return 2;
    }


    public static String getPhoneType(Context context) {
        String phoneType = "";
        try {
            // The value cached in PddConfig is used when non-empty. Otherwise the telephony
            // service is queried and the answer stored back, so later calls skip the query.
            phoneType = PddConfig.getInstance().getPhoneType();
            if (TextUtils.isEmpty(phoneType)) {
                TelephonyManager telephonyMgr = (TelephonyManager) SensitiveApiGuard.getSystemServiceByName(context, "phone");
                // Without a telephony manager the type stays 0, which falls through to "UNKNOWN".
                int type = 0;
                if (telephonyMgr != null) {
                    type = SensitiveApiGuard.getPhoneType(telephonyMgr);
                }
                switch (type) {
                    case TelephonyManager.PHONE_TYPE_GSM:
                        phoneType = "GSM";
                        break;
                    case TelephonyManager.PHONE_TYPE_CDMA:
                        phoneType = "CDMA";
                        break;
                    default:
                        phoneType = "UNKNOWN";
                }
                PddConfig.getInstance().setPhoneType(phoneType);
            }
        } catch (SecurityException e) {
            // On SecurityException nothing is stored, and whatever was read so far, possibly "",
            // is returned.
            Logger.e(TAG, e);
        }
        return phoneType;
    }

    /**
     * ro.build.display.id
     */
    public static String getRomBuildId() {
        // The static cache is used only when non-empty, so an empty lookup is retried on every
        // call.
        if (!TextUtils.isEmpty(romBuildId)) {
            return romBuildId;
        } else if (RomOsUtil.isMiui()) {
            romBuildId = getSystemPropertiesValue("ro.build.version.incremental");
        } else if (RomOsUtil.isOppoOrRealme()) {
            // Three keys are tried in order, moving on while the previous one gives an empty
            // value.
            romBuildId = getSystemPropertiesValue("sys.build.display.full_id");
            if (TextUtils.isEmpty(romBuildId)) {
                romBuildId = getSystemPropertiesValue("ro.build.display.full_id");
            }
            if (TextUtils.isEmpty(romBuildId)) {
                romBuildId = getSystemPropertiesValue("ro.build.display.id");
            }
        } else if (RomOsUtil.isVivoOrBbk()) {
            romBuildId = getSystemPropertiesValue("ro.vivo.product.version");
        } else if (RomOsUtil.isEmui()) {
            romBuildId = getSystemPropertiesValue("ro.build.display.id");
        } else if (RomOsUtil.isFlyme()) {
            romBuildId = getSystemPropertiesValue("ro.build.display.id");
        } else if (TextUtils.equals(Build.MANUFACTURER, "OnePlus")) {
            romBuildId = getSystemPropertiesValue("ro.rom.version");
        } else if (RomOsUtil.isSamsung()) {
            // samsung
            romBuildId = getSystemPropertiesValue("ro.build.display.id");
        } else {
            romBuildId = getSystemPropertiesValue("ro.build.display.id");
        }

        return romBuildId;
    }

    public static String getRomDetailVersion() {
        String version = "";

        // These checks are independent ifs, so when more than one matches, the later one's value
        // wins.
        if (RomOsUtil.isMiui()) {
            version = Build.VERSION.INCREMENTAL;
        }

        if (RomOsUtil.isVivoOrBbk()) {
            version = PddSystemProperties.get("ro.vivo.os.build.display.id");
        }

        if (RomOsUtil.isSamsung()) {
            String sepVersionStr = PddSystemProperties.get("ro.build.version.sep");
            if (!TextUtils.isEmpty(sepVersionStr)) {
                long sepVersion = NumberUtil2.parseLong(sepVersionStr);
                if (sepVersion > 0) {
                    // The SEP value minus 90000 is split into two parts. For example, "110000"
                    // gives 20000, so a = 2 and b = 0, giving "One UI 2.0"; "130500" gives 40500,
                    // which yields "One UI 4.5".
                    long baseVer = (90000L);
                    sepVersion -= baseVer;

                    long a = sepVersion / 10000;
                    long b = (sepVersion % 10000) / 100;

                    version = "One UI " + a + "." + b;
                }
            }
        }


        if ("ONEPLUS".equals(RomOsUtil.getRomName())) {
            version = PddSystemProperties.get("ro.rom.version");
        }

        // The fallback is RomOsUtil.getRomVersion, not this class's getRomVersion.
        if (!TextUtils.isEmpty(version)) {
            return version;
        }

        // 如果获取不到详细的,就直接返回精度低的
        return RomOsUtil.getRomVersion();
    }

    public static String getRomVersion() {
        // Only a non-empty value is cached. Exceptions from DeviceRomInfo are logged, so "" is
        // returned and the lookup is retried next time.
        String version = romVersion;
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        try {
            version = DeviceRomInfo.getOsVersion();
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        romVersion = version;
        return romVersion;
    }

    public static int getStreamVolume(@NonNull Context context, int streamType) {
        int volume;
        try {
            AudioManager audio = (AudioManager) SensitiveApiGuard.getSystemServiceByName(context, Context.AUDIO_SERVICE);
            // Returns 0 when the audio service is missing or any Throwable is raised, so 0 cannot
            // be told apart from a silent stream.
            if (audio == null) {
                return 0;
            }
            volume = audio.getStreamVolume(streamType);
        } catch (Throwable e) {
            return 0;
        }
        return volume;
    }

    public static String getSystemPropertiesValue(String key) {
        String result = "";
        try {
            // android.os.SystemProperties is reached by reflection. Because get is static, the
            // receiver passed to invoke is ignored, and any failure leaves "".
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class);
            result = (String) get.invoke(systemProperties, key);
        } catch (Exception ignore) {

        }
        return result;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        // A null context, or any exception while fetching the service, gives null; exceptions are
        // logged.
        if (context == null) {
            return null;
        }

        try {
            return (TelephonyManager) SensitiveApiGuard.getSystemServiceByName(context, Context.TELEPHONY_SERVICE);
        } catch (SecurityException e) {
            Logger.e(TAG, e.getMessage());
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return null;
    }

    @SuppressLint("SdCardPath")
    public static boolean isPddAppClone() {
        // Returns true for any data directory other than the two listed paths, for example one
        // under /data/user/10.
        String dataDir = PddActivityThread.getApplication().getApplicationInfo().dataDir;
        return !(TextUtils.equals(dataDir, "/data/user/0/com.valdanor.pinduoduo") || TextUtils.equals(dataDir, "/data/data/com.valdanor.pinduoduo"));
    }

    /**
     * Returns the release string, which getSystemName prefixes with "Android" without a space, as
     * in "Android13".
     */
    public static String getOsInfo() {
        return Build.VERSION.RELEASE;
    }

    /**
     * [厂商]-[型号]-[OS名称物理大版本]
     */
    public static String getPhoneInfo() {
        // Joins brand, model and system name with '-', as in "brand-model-Android13".
        return getVendor() + '-' + getPhoneModel() + '-' + getSystemName();
    }

    /**
     * Android手机的型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * [厂商] [型号]
     */
    public static String getPhoneModelWithManufacturer() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSecurePatchVersion() {
        return DeviceRomInfo.getSecurityPatch();
    }

    /**
     * 手机的操作系统名称
     */
    public static String getSystemName() {
        return "Android" + getOsInfo();
    }

    public static String getUUID(Context context) {
        return PddConfig.getInstance().getDeviceUuid();
    }

    /**
     * 手机的操作系统的厂商
     */
    public static String getVendor() {
        return Build.BRAND;
    }


    /**
     * Delegates to EmulatorChecker's shared instance.
     */
    public static boolean isEmulator(Context context) {
        return EmulatorChecker.getInstance().isEmulator(context);
    }
}
