/*
 * Holds the last NetworkStatus for main-thread reads that must not query the system. Each getter
 * logs on every call made before init has run, then returns the default NetworkStatus fields, for
 * example connected true and type -1.
 */
package network.utils;

import android.net.wifi.WifiInfo;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * NetworkStatus 的缓存工具类，由 NetworkInfoFuture.queryNetworkStatus 更新。
 */
@ApiAllPublic
public class NetworkCacheUtils {

    /**
     * 缓存的网络状态。
     */
    public static NetworkStatus cache = new NetworkStatus();

    /**
     * 默认null,不影响对外的方法
     */
    public static WifiInfo wifiInfo = null;

    public static boolean initialized = false;

    public static void checkInitialized(String method) {
        if (!initialized) {
            Logger.i("NetworkUtils.NetworkCacheUtils",
                    "%s from NetworkCacheUtils but cache not init", method);
        }
    }


    public static int getNetworkType() {
        checkInitialized("getNetWorkType");
        return cache.networkType;
    }

    public static int getStatisticsNetType() {
        checkInitialized("getStatisticsNetType");
        return cache.networkCategory;
    }

    public static boolean isConnected() {
        checkInitialized("isConnected");
        return cache.connected;
    }

    public static boolean isWifi() {
        checkInitialized("isWifi");
        return cache.wifi;
    }

    /**
     * Called at the end of every queryNetworkStatus, so the cache follows the latest query,
     * including a failed one that kept the defaults.
     */
    public static void init(@NonNull NetworkStatus status) {
        initialized = true;
        cache = status;
    }

}
