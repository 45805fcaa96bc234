/*
 * Classifies the device's active network from Android's NetworkInfo. getNetType(NetworkInfo) maps
 * it to the access-point constants (wifi, a carrier access point name such as cmwap, or generic
 * mobile), and is2G, is3G and is4G sort mobile subtypes into generations. The no-argument
 * getNetType combines both into the separate NetType codes. Each lookup obtains the active network
 * through getNetworkInfo, which yields null when there is none or the lookup fails, and
 * getCurWifiSsid keeps the connected wifi name in a static cache.
 */
package com.valdanor.im.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;

import apm.file.SensitiveApiGuard;

public class NetStatusUtils {
	private static final String TAG = "NetStatusUtils";

	/**
	 * 无网络
	 */
	public static final int NON_NETWORK = -1;

	/**
	 * Wifi
	 */
	public static final int WIFI = 0;

	/**
	 * 联通
	 */
	public static final int UNINET = 1;

	/**
	 * 联通wap
	 */
	public static final int UNIWAP = 2;

	/**
	 * 3GWap接
	 */
	public static final int WAP_3G = 3;

	/**
	 * 3G上网
	 */
	public static final int NET_3G = 4;

	/**
	 * 移动wap
	 */
	public static final int CMWAP = 5;

	/**
	 * 移动net
	 */
	public static final int CMNET = 6;

	/**
	 * 电信wap
	 */
	public static final int CTWAP = 7;

	/**
	 * 电信net
	 */
	public static final int CTNET = 8;

	/**
	 * 别的网络接入点
	 */
	public static final int MOBILE = 9;

	/**
	 * 4G
	 */
	public static final int LTE = 10;

	/**
	 * Last SSID read by getCurWifiSsid; it is cleared when the active network is not wifi and left
	 * unchanged when a lookup fails, so later cached reads can still return it.
	 */
	private static String sSsid;

	/**
	 * These codes differ from the access-point constants above: wifi is 1 here but WIFI is 0, so
	 * values from the two schemes must not be mixed.
	 */
	public interface NetType {

		/**
		 * 无网络连接
		 */
		int NETTYPE_NON = -1;
		/**
		 * 移动网络
		 */
		int NETTYPE_NOT_WIFI = 0;
		/**
		 * wifi网络
		 */
		int NETTYPE_WIFI = 1;
		/**
		 * wap网络
		 */
		int NETTYPE_WAP = 2;
		/**
		 * 2g网络
		 */
		int NETTYPE_2G = 3;
		/**
		 * 3g网络
		 */
		int NETTYPE_3G = 4;
		/**
		 * 4g网络
		 */
		int NETTYPE_4G = 5;
		/**
		 * 未知网络
		 */
		int NETTYPE_UNKNOWN = 6;
	}

	public static String getCurWifiSsid(Context context) {
		// Always bypasses the cached SSID.
		return getCurWifiSsid(context, true);
	}

	/**
	 * 获取当前网络类型，返回值为 NetType 中的取值
	 */
	public static int getNetType() {
		Context context = Doraemon.getContext();
		try {
			int netType = getNetType(context);
			if (netType == NON_NETWORK) {
				return NetType.NETTYPE_NON;
			}
			NetworkInfo netInfo = getNetworkInfo(context);
			// Generation checks run first, but each returns false on wifi, so wifi still reaches
			// isWifi. A WAP access point on a 3G subtype therefore reports 3G, not WAP. A mobile
			// network whose subtype matches none of them, such as 0, and whose access point is not
			// a WAP one ends as NETTYPE_UNKNOWN.
			if (is2G(netInfo)) {
				return NetType.NETTYPE_2G;
			}
			if (is3G(netInfo)) {
				return NetType.NETTYPE_3G;
			}
			if (is4G(netInfo)) {
				return NetType.NETTYPE_4G;
			}
			if (isWifi(netType)) {
				return NetType.NETTYPE_WIFI;
			}
			if (isWap(netType)) {
				return NetType.NETTYPE_WAP;
			}
		} catch (Exception e) {
			// A failure reports no network rather than unknown.
			e.printStackTrace();
			return NetType.NETTYPE_NON;
		}
		return NetType.NETTYPE_UNKNOWN;
	}

	public static int getNetType(NetworkInfo netInfo) {
		if (netInfo == null) {
			// The literals -1, 0 and 2 in this method equal NON_NETWORK, WIFI and UNIWAP.
			return -1;
		}
		if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0;
		}
		// The extra info is compared case-insensitively against each name; a null value or one
		// matching no name yields MOBILE. For example, "CMWAP" returns CMWAP (5).
		if (null != SensitiveApiGuard.getNetworkExtraInfo(netInfo)) {
			if ("uninet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(netInfo))) {
				return UNINET;
			} else if ("uniwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(netInfo))) {
				return 2;
			} else if ("3gwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(netInfo))) {
				return WAP_3G;
			} else if ("3gnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(netInfo))) {
				return NET_3G;
			} else if ("cmwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(netInfo))) {
				return CMWAP;
			} else if ("cmnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(netInfo))) {
				return CMNET;
			} else if ("ctwap".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(netInfo))) {
				return CTWAP;
			} else if ("ctnet".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(netInfo))) {
				return CTNET;
			}else if ("LTE".equalsIgnoreCase(SensitiveApiGuard.getNetworkExtraInfo(netInfo))) {
				return LTE;
			}
		}
		return MOBILE;
	}

	/**
	 * 获取手机网络接入点的类型
	 */
	public static int getNetType(Context context) {
		NetworkInfo netInfo = getNetworkInfo(context);
		return getNetType(netInfo);
	}

	/**
	 * The name of the access point type that getNetType(context) gives, such as "WIFI" or "CMWAP".
	 */
	public static String getNetTypeString(Context context) {
		switch (getNetType(context)) {
			case NON_NETWORK:
				return "NON_NETWORK";
			case WIFI:
				return "WIFI";
			case UNINET:
				return "UNINET";
			case UNIWAP:
				return "UNIWAP";
			case WAP_3G:
				return "WAP_3G";
			case NET_3G:
				return "NET_3G";
			case CMWAP:
				return "CMWAP";
			case CMNET:
				return "CMNET";
			case CTWAP:
				return "CTWAP";
			case CTNET:
				return "CTNET";
			case LTE:
				return "LTE";
			// Any value not listed, including MOBILE itself, becomes "MOBILE".
			default:
				return "MOBILE";
		}
	}

	public static boolean isWap(Context context) {
		return isWap(getNetType(context));
	}

	public static boolean isWap(int type) {
		// Only these four WAP access points count; 3gnet, cmnet and the other net types return
		// false.
		return UNIWAP == type || CMWAP == type || CTWAP == type
				|| WAP_3G == type;
	}

	public static boolean isWifi(Context context) {
		return isWifi(getNetType(context));
	}

	public static boolean isWifi(int type) {
		return WIFI == type;
	}

	/**
	 * Returns null when there is no active network or no connectivity service, or when the lookup
	 * throws, which is logged as a warning.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo netInfo = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				netInfo = cm.getActiveNetworkInfo();
			}
		} catch (Exception e) {
			Log.w(TAG, "getConnectivity service error : %s", e);
		}
		return netInfo;
	}

	public static String getCurWifiSsid(Context context, boolean forceRefresh) {
		try {
			// The cache is used only when it holds a value and no refresh is requested.
			if (sSsid != null && !forceRefresh) {
				Log.i(TAG, "getCurWifiSsid, use cache");
				return sSsid;
			} else if (context == null) {
				Log.i(TAG, "getCurWifiSsid, context is null");
				// A null context returns null but leaves the cache untouched.
				return null;
			} else {
				NetworkInfo netInfo = getNetworkInfo(context);
				if (netInfo != null && isWifi(netInfo.getType())) {
					WifiManager wifiMan = (WifiManager) SensitiveApiGuard.getSystemServiceByName(context.getApplicationContext(), Context.WIFI_SERVICE);
					// A missing wifi manager or connection info returns null without clearing the
					// cache, so a later cached call can still return an older SSID.
					if (wifiMan == null) {
						Log.i(TAG, "getCurWifiSsid, WifiManager is null");
						return null;
					} else {
						WifiInfo wifiInfo = SensitiveApiGuard.getConnectionInfo(wifiMan);
						if (wifiInfo == null) {
							Log.i(TAG, "getCurWifiSsid, wifi info is null");
							return null;
						} else {
							sSsid = SensitiveApiGuard.getSsid(wifiInfo);
						}
					}
				} else {
					Log.i(TAG, "getCurWifiSsid, netInfo is null or is not under wifi env");
					// Clearing here stops cached reads from returning the name of a wifi network
					// that is no longer active.
					sSsid = null;
				}
			}
		} catch (Exception e) {
			// After an exception the last cached value is returned, which may be from an earlier
			// call or null.
			Log.printWarnStackTrace(TAG, "getCurWifiSsid error", e);
		}
		return sSsid;
	}

	public static boolean is2G(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return is2G(info);
	}

	/**
	 * Only subtypes 1, 2, 4 and 7 count as 2G. Subtype 0 matches none of is2G, is3G or is4G.
	 */
	public static boolean is2G(NetworkInfo info) {
		if (info == null) {
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return false;
		}
		// /< 3G以下的都算做2G
		if (info.getSubtype() == 2 /* NETWORK_TYPE_EDGE */
				|| info.getSubtype() == 1 /* NETWORK_TYPE_GPRS */
				|| info.getSubtype() == 4/* NETWORK_TYPE_CDMA */
				|| info.getSubtype() == 7 /* NETWORK_TYPE_1xRTT */) {
			return true;
		}
		return false;

	}

	public static boolean is3G(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return is3G(info);
	}

	public static boolean is3G(NetworkInfo info) {
		if (info == null) {
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return false;
		}
		// Subtypes 5 through 12 inclusive but 7, and 3, 14, 15 and 17.
		if (info.getSubtype() >= 5 /* NETWORK_TYPE_EVDO_0 */
				&& info.getSubtype() < 13 /* NETWORK_TYPE_LTE */
				&& info.getSubtype() != 7 /* NETWORK_TYPE_1xRTT */
				|| info.getSubtype() == 3 /* NETWORK_TYPE_UMTS */
				|| info.getSubtype() == 14 /* NETWORK_TYPE_EHRPD */
				|| info.getSubtype() == 15 /* NETWORK_TYPE_HSPAP */
				|| info.getSubtype() == 17 /* NETWORK_TYPE_TD_SCDMA */) {
			return true;
		}
		return false;

	}

	public static boolean is4G(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return is4G(info);
	}

	public static boolean is4G(NetworkInfo info) {
		if (info == null) {
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return false;
		}
		// Any subtype of 13 or higher but the 3G ones counts, so types with larger constants also
		// report 4G.
		if (info.getSubtype() >= 13 /* NETWORK_TYPE_LTE */ && !is3G(info)) {
			return true;
		}
		return false;

	}

	public static boolean isMobile(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// No connection state is checked; any active network whose type is not wifi counts.
		if (info != null && info.getType() != ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
