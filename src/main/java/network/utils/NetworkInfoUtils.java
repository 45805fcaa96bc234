/*
 * Static helpers that derive each NetworkStatus field from a NetworkInfo and, where available,
 * NetworkCapabilities. For transport and internet checks the capabilities are tried first and the
 * NetworkInfo type and subtype are the fallback. getNetworkTypeCode maps the active network to an
 * access-point code from its extra info. getNetworkCategory adds a coarse generation on top by
 * checking 2G, 3G, 5G and 4G in that order, then Wi-Fi and WAP. Subtype codes are the telephony
 * subtype times 1000, 1 for Wi-Fi and 999 for none.
 */
package network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valdanor.core.log.Logger;

import app.device.DeviceIds;
import apm.file.SensitiveApiGuard;

public class NetworkInfoUtils {
    public static final String nonNetworkType = NetworkUtils2.nonNetworkType;


    /**
     * Wi-Fi gives just the type name. Other types give "typeName [id#subtypeName]", and the id
     * part is left out when the lookup throws or returns empty. Null info gives the empty string.
     */
    public static String getNetworkDetail(Context context, NetworkInfo activeNetworkInfo) {
        String detailedState = "";
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                detailedState = activeNetworkInfo.getTypeName();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(activeNetworkInfo.getTypeName()).append(" [");
                // Passed as the caller tag for the identifier lookup.
                String tag = "com.valdanor.basiccomponent.connectivity.util.InnerNetworkUtils";
                try {
                    detailedState = DeviceIds.getImei(context, tag);
                } catch (Throwable e) {
                    Logger.e("NetworkUtils.InnerNetworkUtils", "getNetworkInfo throw " + e);
                }
                if (!TextUtils.isEmpty(detailedState)) {
                    sb.append(detailedState).append("#");
                }
                sb.append(activeNetworkInfo.getSubtypeName()).append("]");
                detailedState = sb.toString();
            }
        }
        return detailedState;
    }


    /**
     * Null info gives nonNetworkType and Wi-Fi gives "WIFI". Any other type gives its extra info
     * read through SensitiveApiGuard, or "MOBILE" when that is null.
     */
    public static String getNetworkName(NetworkInfo activeNetworkInfo) {
        if (activeNetworkInfo == null) {
            return nonNetworkType;
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null) {
            return SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo);
        }

        //extraInfo 为 null 时返回 MOBILE
        return "MOBILE";

    }

    /**
     * A cellular transport in the capabilities wins. Without it, every NetworkInfo type other than
     * Wi-Fi counts as mobile.
     */
    public static boolean isMobile(NetworkInfo activeNetworkInfo, NetworkCapabilities cap) {
        if (cap != null && cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return true;
        }
        if (activeNetworkInfo == null || activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Needs both INTERNET and VALIDATED, so a network that has not passed the system's
     * connectivity check gives false.
     */
    public static boolean isInternetValidated(NetworkCapabilities networkCapabilities) {
        return (networkCapabilities != null &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }

    /**
     * The INTERNET capability only says the network claims internet access; it may still be
     * unvalidated.
     */
    public static boolean hasInternet(NetworkInfo activeInfo, NetworkCapabilities networkCapabilities) {
        // 1 优先 hasCapability；2 再 isConnected
        if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            return true;
        else
            return activeInfo != null && activeInfo.isConnected();
    }

    /**
     * The checks run in order and the first match wins. Null gives -1, Wi-Fi gives 0, and extra
     * info matched case-insensitively against the listed access-point names gives 1 to 8. After
     * that, a 5G subtype gives 11, extra info "LTE" gives 10, and anything else gives 9. Both the
     * 5G and LTE branches also need non-null extra info, so a 5G network without it gets 9.
     * Example: extra info "CMNET" gives 6.
     */
    public static int getNetworkTypeCode(NetworkInfo activeNetworkInfo) {

        int type = -1;
        if (activeNetworkInfo == null) {
            type = -1;
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            type = 0;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null && "uninet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo))) {
            type = 1;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null && "uniwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo))) {
            type = 2;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null && "3gwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo))) {
            type = 3;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null && "3gnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo))) {
            type = 4;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null && "cmwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo))) {
            type = 5;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null && "cmnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo))) {
            type = 6;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null && "ctwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo))) {
            type = 7;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null && "ctnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo))) {
            type = 8;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null && is5G(activeNetworkInfo)) {
            type = 11;
        } else if (SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo) != null && "LTE".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo))) {
            type = 10;
        } else {
            type = 9;
        }
        return type;
    }


    /**
     * The generation checks come first. For example, an LTE subtype whose extra info is "cmwap"
     * has code 5 but passes is4G, so the result is 4, not 5. Category 5 is reached only when no
     * generation check matches. Wi-Fi NetworkInfo never passes those checks, because each returns
     * false for TYPE_WIFI.
     */
    public static int getNetworkCategory(NetworkInfo activeNetworkInfo, NetworkCapabilities networkCapabilities) {
        int type = getNetworkTypeCode(activeNetworkInfo);
        if (type == -1) {
            return -1;
        } else if (is2G(activeNetworkInfo)) {
            // 2G
            return 2;
        } else if (is3G(activeNetworkInfo)) {
            // 3G
            return 3;
        } else if (is5G(activeNetworkInfo)) {
            // 5G (NR)
            return 6;
        } else if (is4G(activeNetworkInfo)) {
            // 4G
            return 4;
        } else if (isWifi(type, networkCapabilities)) {
            //WIFI
            return 1;
        } else if (isCellular(type)) {
            //WAP 接入点
            return 5;
        } else {
            //未知
            return 0;
        }
    }


    public static boolean is3G(NetworkInfo activeNetworkInfo) {
        if (activeNetworkInfo == null)
            return false;
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return false;
        // Covers subtypes from EVDO_0 up to but not including LTE, except 1xRTT, which also takes
        // in IDEN. UMTS, EHRPD, HSPAP and TD_SCDMA lie outside that range and are added separately.
        return (activeNetworkInfo.getSubtype() >= TelephonyManager.NETWORK_TYPE_EVDO_0 && activeNetworkInfo.getSubtype() < TelephonyManager.NETWORK_TYPE_LTE && activeNetworkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_1xRTT ||
                activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS ||
                activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD ||
                activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP ||
                activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_TD_SCDMA);
    }

    public static boolean is4G(NetworkInfo activeNetworkInfo) {
        if (activeNetworkInfo == null)
            return false;
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return false;
        // NR subtypes lie above LTE, so 5G is excluded first to keep them out of the 4G count.
        if (is5G(activeNetworkInfo))
            return false;
        // Any subtype at LTE or above that is not NR counts as 4G, except EHRPD, HSPAP and TD_SCDMA.
        return (activeNetworkInfo.getSubtype() >= TelephonyManager.NETWORK_TYPE_LTE && !is3G(activeNetworkInfo));
    }

    public static boolean is5G(NetworkInfo activeNetworkInfo) {
        if (activeNetworkInfo == null)
            return false;
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return false;
        return (activeNetworkInfo.getSubtype() >= TelephonyManager.NETWORK_TYPE_NR);
    }

    /**
     * Example: LTE subtype 13 gives 13000, which getSubtypeName maps to "LTE". Subtype 0 gives
     * 999, the same as null info.
     */
    public static int getSubtypeCode(NetworkInfo activeNetworkInfo) {
        if (activeNetworkInfo == null)
            return 999;

        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return 1;

        int subType = activeNetworkInfo.getSubtype();
        if (subType == 0)
            return 999;

        return subType * 1000;
    }

    /**
     * Extra info is returned only on API 27 and later, and only for a connected network whose type
     * code is 0, that is Wi-Fi. Every other case gives the empty string.
     */
    public static String getExtraInfoIfValid(NetworkInfo activeNetworkInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() &&
                    getNetworkTypeCode(activeNetworkInfo) == 0) {
                return SensitiveApiGuard.getNetworkExtraInfo(activeNetworkInfo);
            }
            return "";
        } else {
            return "";
        }
    }


    public static boolean isCellular(int netType) {
        // netType 为 getNetworkTypeCode 的结果
        return netType == 2 || // uniwap
                netType == 5 || // cmwap
                netType == 7 || // ctwap
                netType == 3; // 3gwap
    }

    /**
     * A Wi-Fi transport in the capabilities wins. Without it, type code 0 decides, so null
     * capabilities with Wi-Fi NetworkInfo still give true.
     */
    public static boolean isWifi(int type, NetworkCapabilities cap) {
        if (cap != null && cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return true;
        } else {
            return type == 0;
        }
    }

    public static boolean isCaptivePortal(NetworkCapabilities networkCapabilities) {
        return networkCapabilities != null &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
    }

    /**
     * Returns the raw ConnectivityManager type, or -1 when there is no info.
     */
    public static int getNetworkType(NetworkInfo networkInfo) {
        if (networkInfo != null)
            return networkInfo.getType();
        else
            return -1;
    }

    /**
     * Decodes getSubtypeCode output: 1 for Wi-Fi and multiples of 1000 for telephony subtypes.
     * 999, and any code without a case such as 16000, give UNKNOWN.
     */
    public static String getSubtypeName(int subtype) {
        switch (subtype) {
            case 1:
                return "WIFI";
            case 1000:
                return "GPRS";
            case 2000:
                return "EDGE";
            case 3000:
                return "UMTS";
            case 4000:
                return "CDMA";
            case 5000:
                return "EVDO_0";
            case 6000:
                return "EVDO_A";
            case 7000:
                return "1xRTT";
            case 8000:
                return "HSDPA";
            case 9000:
                return "HSUPA";
            case 10000:
                return "HSPA";
            case 11000:
                return "IDEN";
            case 12000:
                return "EVDO_B";
            case 13000:
                return "LTE";
            case 14000:
                return "EHPRD";
            case 15000:
                return "HSPAP";
            case 20000:
                return "NR";
            default:
                return "UNKNOWN";
        }
    }

    public static boolean isVpn(NetworkCapabilities cap) {
        if (cap == null)
            return false;

        // Any failure from hasTransport is reported as no VPN.
        try {
            return cap.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean is2G(NetworkInfo activeNetworkInfo) {
        if (activeNetworkInfo == null)
            return false;
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return false;
        // Only GPRS, CDMA, EDGE and 1xRTT count here.
        return (activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS ||
                activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA ||
                activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE ||
                activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT);
    }
}
