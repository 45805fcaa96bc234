/*
 * Plain holder for one network snapshot, filled by NetworkInfoFuture.queryNetworkStatus. Its
 * defaults read as connected with no known type: connected is true, the codes are -1 and the
 * subtype is 999/UNKNOWN. A query that finds no active info keeps these defaults except that
 * connected becomes false.
 */
package network.utils;

import android.net.NetworkCapabilities;

/**
 * 当前网络状态结构。
 */
public class NetworkStatus {
    /**
     * 网络的状态，是否连接网络；
     */
    public boolean connected = true;

    /**
     * 格式：typeName 或 typeName [xxx#subtypeName]。
     */
    public String networkDetail = "";
    public String networkName = NetworkUtils2.nonNetworkType;
    public boolean mobile;
    public boolean is2G;
    public boolean is3G;
    public boolean is4G;
    public boolean is5G;
    public boolean wifi;
    public boolean cellular;
    public boolean vpn;
    public boolean captivePortal;

    public boolean validated;
    /**
     * The capabilities object from the query; null when none was available or when no active info
     * was found.
     */
    public NetworkCapabilities capabilities;

    /**
     * 接入点类型编码：-1 无网络，0 wifi，1~8 运营商接入点，9 其他，10 LTE，11 5G。
     */
    public int networkTypeCode = -1;

    /**
     * 原始网络类型。
     * 0 - mobile
     * 1 - wifi
     */
    public int networkType = -1;

    /**
     * 上传统计的网络类型。
     * 默认定义：-1 断网，默认 0，wifi 1，2G 2，3G 3，4G 4，其他蜂窝 5，5G 6。
     */
    public int networkCategory = -1;
    /**
     * Telephony subtype times 1000, 1 for Wi-Fi, and 999 for none or unknown; subtypeName is
     * derived from it.
     */
    public int subtypeCode = 999;
    public String subtypeName = "UNKNOWN";
    public String extraInfo = "";

    public boolean isConnected() {
        return connected;
    }

    public boolean isWifi() {
        return wifi;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getNetworkCategory() {
        return networkCategory;
    }
}
