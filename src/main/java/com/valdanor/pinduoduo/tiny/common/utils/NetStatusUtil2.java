/*
 * Classifies the current connection into names and numeric codes and caches the results in static
 * fields. getNetworkName and getNetworkCategory first call refreshCacheIfExpired, which clears
 * every cached value once cacheTimeout milliseconds have passed since the last clear. Each then
 * fills its own slot on first use from the NetworkInfo returned by getActiveNetworkInfo2, which
 * caches that object too. getNetworkTypeCode turns a connection into a code, and
 * getNetworkCategoryOf combines that code with the mobile subtype checks into a broader category.
 */
package com.valdanor.pinduoduo.tiny.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.valdanor.core.log.Logger;

import apm.file.SensitiveApiGuard;
import appcontext.AppContext;

public class NetStatusUtil2 {
    /**
     * 缓存检查周期
     */
    public static int cacheTimeout = 20000;
    /**
     * Holds SystemClock.elapsedRealtime milliseconds, so wall-clock changes don't affect expiry.
     * Starting at 0 means the first refresh clears the cache once uptime reaches cacheTimeout
     * (20000 ms by default).
     */
    public static long lastCheckTime;
    public static NetworkInfo cachedNetworkInfo;
    public static Boolean cachedWifiFlag;
    public static String cachedNetType;
    /**
     * Returned as the network name when there is no context or no active network.
     */
    public static String nonNetworkName = "NON_NETWORK";
    public static Boolean cachedRoaming;
    public static Integer cachedRawType;

    /**
     * lastCheckTime is reset only when the cache is cleared, so the gap is measured from the last
     * clear: the cache is cleared at most once per cacheTimeout, however often this is called.
     */
    public static void refreshCacheIfExpired() {
        if (SystemClock.elapsedRealtime() - lastCheckTime >= cacheTimeout) {
            clearCache();
            lastCheckTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 获取当前网络信息（带缓存）
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo getActiveNetworkInfo2(Context paramContext) {
        if (paramContext == null)
            return null;
        NetworkInfo networkInfo = cachedNetworkInfo;
        Context applicationContext = paramContext.getApplicationContext();
        // A cached object is returned as it is; a lookup happens only while the cache is empty. If
        // the lookup throws, or no network is active, the cache stays null and the next call tries
        // again.
        if (networkInfo == null && applicationContext != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) SensitiveApiGuard.getSystemServiceByName(applicationContext, Context.CONNECTIVITY_SERVICE);
                networkInfo = cachedNetworkInfo = cm.getActiveNetworkInfo();
            } catch (Exception exception) {
                Logger.e("Pdd.NetStatusUtil", exception);
            }
        }
        return networkInfo;
    }

    /**
     * Null gives -1 and Wi-Fi gives 0. Otherwise the extra info string is compared without regard
     * to case: the eight listed strings give 1 to 8, "LTE" gives 10, and no extra info or any
     * other string gives 9. For example, extra info "CMNET" gives 6.
     */
    public static int getNetworkTypeCode(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return -1;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 0;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(networkInfo) == null) {
            return 9;
        } else if ("uninet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
            return 1;
        } else if ("uniwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
            return 2;
        } else if ("3gwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
            return 3;
        } else if ("3gnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
            return 4;
        } else if ("cmwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
            return 5;
        } else if ("cmnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
            return 6;
        } else if ("ctwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
            return 7;
        } else if ("ctnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
            return 8;
        } else if ("LTE".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(networkInfo))) {
            return 10;
        } else {
            return 9;
        }
    }

    /**
     * Once computed, the name is kept until the next clear, so a cached nonNetworkName keeps being
     * returned for up to cacheTimeout after a connection comes back.
     */
    public static String getNetworkName(Context context) {
        String activityTempError = null;

        if (context == null)
            activityTempError = nonNetworkName;
        else {
            refreshCacheIfExpired();
            if (cachedNetType == null) {
                cachedNetType = getNetworkNameOf(getActiveNetworkInfo2(context));
            }

            activityTempError = cachedNetType;
        }

        return activityTempError;
    }

    /**
     * Returns the extra info string exactly as reported, keeping its case, unlike the
     * case-insensitive matching in getNetworkTypeCode.
     */
    public static String getNetworkNameOf(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            return nonNetworkName;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (SensitiveApiGuard.getNetworkExtraInfo(networkInfo) != null) {
            return SensitiveApiGuard.getNetworkExtraInfo(networkInfo);
        } else {
            return "MOBILE";
        }
    }


    /**
     * 获取当前网络类型
     *
     * @return 返回当前网络类型
     */
    public static final int getNetworkCategory() {
        // 无法获取context时无法检查网络, 直接返回
        Context context = AppContext.getContext();
        if (context == null) {
            return -1;
        }
        refreshCacheIfExpired();
        // The category is cached until the next clear, including -1 for no active network, so a
        // change of connection can take up to cacheTimeout to show.
        Integer result = cachedNetworkCategory;
        if (result == null) {
            result = cachedNetworkCategory = getNetworkCategoryOf(getActiveNetworkInfo2(context));
        }
        return result;
    }

    public static Integer cachedNetworkCategory;

    /**
     * Subtype checks run before the Wi-Fi code check, but each rejects Wi-Fi by type, so Wi-Fi
     * falls through to 1. A mobile connection with subtype LTE gives 4 whatever its extra info.
     * One with unknown subtype 0 and extra info "cmwap" matches no subtype test, and its code 5
     * gives category 5.
     */
    public static int getNetworkCategoryOf(NetworkInfo network) {
        int netType = getNetworkTypeCode(network);
        if (netType == -1) {
            return -1;
        } else if (isTwoG(network)) {
            return 2;
        } else if (isThreeG(network)) {
            return 3;
        } else if (isFourG(network)) {
            return 4;
        } else if (isWifiCode(netType)) {
            return 1;
        } else if (isThreeGCategory(netType)) {
            return 5;
        } else {
            return 0;
        }
    }

    public static boolean isTwoG(NetworkInfo network) {
        // Only these subtypes count.
        return network != null && network.getType() != ConnectivityManager.TYPE_WIFI && (network.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE || network.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || network.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA || network.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT);
    }

    /**
     * UMTS (3) lies below EVDO_0, and EHRPD (14), HSPA+ (15) and TD-SCDMA (17) lie above LTE, so
     * each needs its own test.
     */
    public static boolean isThreeG(NetworkInfo network) {
        // Covers every subtype from EVDO_0 (5) up to, but not including, LTE (13), except 1xRTT (7),
        // so IDEN (11) also counts here; UMTS, EHRPD, HSPA+ and TD-SCDMA count as well.
        return network != null && network.getType() != ConnectivityManager.TYPE_WIFI && ((network.getSubtype() >= TelephonyManager.NETWORK_TYPE_EVDO_0 && network.getSubtype() < TelephonyManager.NETWORK_TYPE_LTE && network.getSubtype() != TelephonyManager.NETWORK_TYPE_1xRTT) || network.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS || network.getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD || network.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP || network.getSubtype() == TelephonyManager.NETWORK_TYPE_TD_SCDMA);
    }

    /**
     * With these exclusions no subtype is counted by both isThreeG and isFourG.
     */
    public static boolean isFourG(NetworkInfo network) {
        // Every subtype at or above LTE except EHRPD, HSPA+ and TD-SCDMA counts, including later
        // ones such as NR.
        return network != null && network.getType() != ConnectivityManager.TYPE_WIFI && network.getSubtype() >= TelephonyManager.NETWORK_TYPE_LTE && network.getSubtype() != TelephonyManager.NETWORK_TYPE_EHRPD && network.getSubtype() != TelephonyManager.NETWORK_TYPE_HSPAP && network.getSubtype() != TelephonyManager.NETWORK_TYPE_TD_SCDMA;
    }

    /**
     * These are the codes getNetworkTypeCode gives for "uniwap", "3gwap", "cmwap" and "ctwap";
     * they are consulted only when no subtype test matched.
     */
    public static boolean isThreeGCategory(int netType) {
        return netType == 2 || netType == 5 || netType == 7 || netType == 3;
    }

    public static boolean isWifiCode(int netType) {
        return netType == 0;
    }

    /**
     * Leaves lastCheckTime unchanged, so calling this directly does not restart the cache period;
     * only refreshCacheIfExpired stamps the time.
     */
    public static void clearCache() {
        cachedNetworkInfo = null;
        cachedWifiFlag = null;
        cachedNetType = null;
        cachedRawType = null;
        cachedSimState = null;
        cachedRoaming = null;
        cachedMetered = null;
        cachedVpn = null;
        cachedDualSim = null;
        cachedNetworkCategory = null;
        cachedSignalLevel = null;
        cachedWifiInfo = null;
        cachedIpAddress = null;
        cachedMacAddress = null;
        cachedDnsServers = null;
        cachedDeviceTag = null;
    }


    public static Integer cachedSimState;
    public static Boolean cachedMetered;
    public static Boolean cachedVpn;
    public static Boolean cachedDualSim;
    public static Integer cachedSignalLevel;
    public static WifiInfo cachedWifiInfo;
    public static String cachedIpAddress;
    public static String cachedMacAddress;
    public static String[] cachedDnsServers;
    public static String cachedDeviceTag;

}
