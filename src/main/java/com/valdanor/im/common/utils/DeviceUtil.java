/*
 * Collects device identifiers and descriptive strings: a device ID stored in the MMKV config
 * store, the wlan0 MAC address, a user agent, build details, carrier data and keyguard state.
 * Reads of identifiers and system services mostly go through SensitiveApiGuard. The MAC address,
 * user agent and phone info are cached in static fields once computed. Failures are logged and
 * come back as empty strings, null or false.
 */
package com.valdanor.im.common.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.mmkv.MMKV;
import com.valdanor.im.common.config.KvStore;
import com.valdanor.im.logger.Log;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import apm.file.SensitiveApiGuard;

public class DeviceUtil {
    /**
     * Cache for getMacAddr: null means not yet computed, and an empty result is cached too.
     */
    static String sMacAddr = null;
    private static final String WLAN0 = "wlan0";
    private static final String TAG = "DeviceUtil";
    private static String model;
    private static String userAgent;
    public static final String MMKV_DEVICE_ID_KEY = "deviceId";

    /**
     * Returns the stored ID when it is non-empty. Otherwise API 28 and below read the telephony
     * device ID, and later versions read ANDROID_ID. The new value is stored and returned. An
     * empty value is stored as empty, so the next call tries again. A missing telephony service or
     * a thrown exception returns "" and stores nothing.
     */
    public static String getDeviceId(Context context) {
        MMKV config = KvStore.getConfig();
        String id = config.getString(MMKV_DEVICE_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            String deviceId = "";
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) SensitiveApiGuard.getSystemServiceByName(context, Context.TELEPHONY_SERVICE);
                    if (null == telephonyManager) {
                        return id;
                    }
                    String value = SensitiveApiGuard.getDeviceId(telephonyManager);
                    if (value != null) {
                        deviceId = value;
                    }
                } catch (Exception e) {
                    Log.printErrorStackTrace(TAG, e.getMessage(), e);
                    return id;
                }
                // A failed write is only logged; the new ID is still returned.
                try {
                    config.putString(MMKV_DEVICE_ID_KEY, deviceId);
                } catch (Exception e) {
                    Log.printErrorStackTrace(TAG, e.getMessage(), e);
                }
            } else {
                String value = SensitiveApiGuard.getSystemSetting(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (value != null) {
                    deviceId = value;
                }
                config.putString(MMKV_DEVICE_ID_KEY, deviceId);
            }
            id = deviceId;
        }
        return id;
    }

    /**
     * Computed once per process; the empty string from a failed lookup is cached as well and not
     * retried.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public static String getMacAddr() {
        if (sMacAddr != null) {
            return sMacAddr;
        }
        sMacAddr = getMacAddrInternal();
        return sMacAddr;
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public static String getMacAddrInternal() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!WLAN0.equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] macBytes = SensitiveApiGuard.getHardwareAddress(nif);
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Masking with 0xFF stops sign extension; without it the byte 0xFF would print
                    // as ffffffff.
                    res1.append(Integer.toHexString(b & 0xFF) + ":");
                }

                // Removes the trailing colon; the length check covers an empty address array.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Throwable ex) {
            Log.printErrorStackTrace(TAG, "getMacAddrInternal", ex);
        }
        return "";
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager != null ? SensitiveApiGuard.getNetworkOperator(telephonyManager) : null;
    }

    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager != null ? SensitiveApiGuard.getNetworkOperatorName(telephonyManager) : null;
    }

    /**
     * Falls back from the platform default to the http.agent property, then to a string built from
     * build fields. Characters outside codes 32 to 126 become four-digit hex escapes, so é (0xE9)
     * becomes the escape for 00e9, and the escaped result is cached.
     */
    public static String getOriginUserAgent(Context context) {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        try {
            userAgent = SensitiveApiGuard.getDefaultUserAgent(context);
        } catch (Throwable ignored) {
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = System.getProperty("http.agent");
        }
        if (TextUtils.isEmpty(userAgent)) {
            userAgent =
                    "Mozilla/5.0 (Linux; Android "
                            + Build.VERSION.RELEASE
                            + "; "
                            + Build.MODEL
                            + " Build/"
                            + Build.ID
                            + ")";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        userAgent = sb.toString();
        return userAgent;
    }

    public static final String getOsInfo() {
        String PRODUCT = "PRODUCT:" + Build.PRODUCT;
        String DEVICE = ",DEVICE:" + Build.DEVICE;
        String BOARD = ",BOARD:" + Build.BOARD;
        String VERSION_RELEASE = ",RELEASE:" + Build.VERSION.RELEASE;
        String MODEL = ",MODEL:" + Build.MODEL;
        // The result ends in a newline; getSystemName prepends Android with no separator.
        String MANUFACTURER = ",MANUFACTURER-->:" + Build.MANUFACTURER + "\n";
        return PRODUCT + DEVICE + BOARD + VERSION_RELEASE + MODEL + MANUFACTURER;
    }

    public static String getPhoneInfo() {
        if (model != null) {
            return model;
        } else {
            model = StringUtils.getAppendString(Build.MANUFACTURER, ":", Build.MODEL, ":", String.valueOf(Build.VERSION.RELEASE));
            return model;
        }
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection; any reflective or
     * invocation failure gives "".
     */
    public static String getSystemPropertiesValue(String propType) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            return (String) get.invoke(c, propType);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null context gives null, and any exception from the lookup is logged and also gives null,
     * so callers return null.
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return (TelephonyManager) SensitiveApiGuard.getSystemServiceByName(context, Context.TELEPHONY_SERVICE);
        } catch (SecurityException e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Any exception, including a missing keyguard service, is logged and reported as not locked.
     */
    public static boolean isScreenLock(@NonNull Context context) {
        try {
            KeyguardManager mKeyguardManager =
                    (KeyguardManager) SensitiveApiGuard.getSystemServiceByName(context, Context.KEYGUARD_SERVICE);
            boolean isLocked = mKeyguardManager.isKeyguardLocked();
            Log.i(TAG, "isScreenLock:%b", isLocked);
            return isLocked;
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "isScreenLock", e);
        }
        return false;
    }

    public static final String getPhoneModelWithManufacturer() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemName() {
        return "Android" + getOsInfo();
    }
}
