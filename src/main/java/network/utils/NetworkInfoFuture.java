/*
 * Produces NetworkStatus snapshots and keeps the latest one in cachedStatus for readers off the
 * main thread. queryNetworkStatus builds a snapshot from the NetworkInfo and capabilities carried
 * by a change event or, with no event, from the connectivity manager's active network. It times
 * these lookups into NetworkLatencyStats and always pushes the result into NetworkCacheUtils for
 * main-thread readers. refreshNetworkStatus replaces the cache with an event snapshot or clears
 * it, and getNetworkStatus fills a cleared cache on demand.
 */
package network.utils;

import android.app.Application;
import android.app.PddActivityThread;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.valdanor.basiccomponent.connectivity.autodetect.NetworkChangeNotifierAutoDetect;
import com.valdanor.core.log.Logger;

import apm.file.SensitiveApiGuard;

/**
 * 查询并缓存当前网络状态，供同步读取使用。
 */
public class NetworkInfoFuture {

    /**
     * volatile so a status published by one thread is seen in full by readers on others. Null
     * means the next getNetworkStatus must query.
     */
    public static volatile NetworkStatus cachedStatus;

    public static volatile WifiInfo cachedWifiInfo;

    public static String[] cachedNetworkTypes;

    public static void refreshNetworkStatus(String reason, NetworkChangeNotifierAutoDetect.NetworkState event) {
        if (event != null) {
            cachedStatus = NetworkInfoFuture.queryNetworkStatus(event);
        } else {
            // Clearing instead of querying moves the system calls to the next reader; the periodic
            // refresh and registration both pass a null event.
            cachedStatus = null;
        }
        cachedNetworkTypes = null;
        // Wi-Fi info is dropped only for a real connectivity event, not for periodic or
        // registration refreshes.
        if ("network_changed".equals(reason)) {
            cachedWifiInfo = null;
        }
    }

    @NonNull
    public static NetworkStatus queryNetworkStatus(NetworkChangeNotifierAutoDetect.NetworkState event) {
        NetworkStatus networkStatus = new NetworkStatus();
        Application context = PddActivityThread.getApplication() ;

        try {
            long queryStart = SystemClock.elapsedRealtime();

            ConnectivityManager manager = (ConnectivityManager) SensitiveApiGuard.getSystemServiceByName(context, "connectivity");
            NetworkInfo activeInfo = null;
            NetworkCapabilities networkCapabilities = null;

            if (event != null) {
                activeInfo = event.getNetworkInfo();
                networkCapabilities = event.getNetworkCapabilities();
            } else {
                try {
                    // The inner catch stops a failing getActiveNetworkInfo, including one made on
                    // a null manager, from skipping the capability lookup, which has its own null
                    // check.
                    activeInfo = manager.getActiveNetworkInfo();
                } catch (Throwable e) {
                    Logger.i("NetworkUtils.NetworkInfoFuture", "getActiveNetworkInfo throw:" + e);
                }
                if (manager != null) {
                    Network network = manager.getActiveNetwork();
                    if (network != null) {
                        networkCapabilities = manager.getNetworkCapabilities(network);
                    }
                }
            }

            // Measures only the lookups above, not the field derivation below. On the event path
            // that is just two getter calls.
            long queryCost = SystemClock.elapsedRealtime() - queryStart;

            NetworkLatencyStats.recordCost(queryCost);

            // With no active info every derived field keeps its default and only connected is set
            // to false.
            if (activeInfo != null) {
                networkStatus.networkDetail = NetworkInfoUtils.getNetworkDetail(context,activeInfo);
                networkStatus.connected = NetworkInfoUtils.hasInternet(activeInfo, networkCapabilities);
                networkStatus.networkName = NetworkInfoUtils.getNetworkName(activeInfo);
                networkStatus.networkType = NetworkInfoUtils.getNetworkType(activeInfo);
                networkStatus.networkTypeCode = NetworkInfoUtils.getNetworkTypeCode(activeInfo);
                networkStatus.mobile = NetworkInfoUtils.isMobile(activeInfo, networkCapabilities);
                networkStatus.is2G = NetworkInfoUtils.is2G(activeInfo);
                networkStatus.is3G = NetworkInfoUtils.is3G(activeInfo);
                networkStatus.is4G = NetworkInfoUtils.is4G(activeInfo);
                networkStatus.is5G = NetworkInfoUtils.is5G(activeInfo);
                // wifi and cellular reuse the type code set above, so networkTypeCode has to be
                // assigned before them.
                networkStatus.wifi = NetworkInfoUtils.isWifi(networkStatus.networkTypeCode, networkCapabilities);
                networkStatus.cellular = NetworkInfoUtils.isCellular(networkStatus.networkTypeCode);
                networkStatus.captivePortal = NetworkInfoUtils.isCaptivePortal(networkCapabilities);
                networkStatus.validated = NetworkInfoUtils.isInternetValidated(networkCapabilities);
                networkStatus.networkCategory = NetworkInfoUtils.getNetworkCategory(activeInfo, networkCapabilities);
                networkStatus.subtypeCode = NetworkInfoUtils.getSubtypeCode(activeInfo);
                networkStatus.subtypeName = NetworkInfoUtils.getSubtypeName(networkStatus.subtypeCode);
                networkStatus.extraInfo = NetworkInfoUtils.getExtraInfoIfValid(activeInfo);
                networkStatus.vpn = NetworkInfoUtils.isVpn(networkCapabilities);
                networkStatus.capabilities = networkCapabilities;
            } else {
                networkStatus.connected = false;
                Logger.i("NetworkUtils.NetworkInfoFuture",
                        "getActiveNetworkInfo return null, cost:" + queryCost);
            }

        } catch (Throwable e) {
            // Any failure leaves a partly filled status, which is still cached and returned below.
            Logger.e("NetworkUtils.NetworkInfoFuture", e);
        }
        // Runs on every path, including event snapshots that refreshNetworkStatus stores right
        // after.
        NetworkCacheUtils.init(networkStatus);
        return networkStatus;
    }


    /**
     * 返回缓存的网络状态，无缓存时同步查询。
     *
     * @return data
     */
    @NonNull
    public static NetworkStatus getNetworkStatus() {
        NetworkStatus status = cachedStatus;
        if (status != null) {
            return status;
        }
        // The unlocked read serves the common cached case. Re-reading under the lock means a
        // thread that waited on a concurrent query takes its result instead of querying again.
        synchronized (NetworkInfoFuture.class) {
            status = cachedStatus;
            if (status == null) {
                status = queryNetworkStatus(null);
                cachedStatus = status;
            }
        }
        return status;
    }
}
