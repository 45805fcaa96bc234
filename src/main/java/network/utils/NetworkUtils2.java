/*
 * Public entry point for network state. Loading the class posts registration with NetworkMonitor
 * to a background pool, followed by a refresh that clears the cached status. Each getter picks its
 * source by thread. The main thread reads the NetworkCacheUtils snapshot and never queries. Other
 * threads use NetworkInfoFuture, which may run a synchronous system query when nothing is cached.
 * Listener add and remove calls go to NetworkMonitor.
 */
package network.utils;

import android.content.Context;
import android.os.Looper;

import com.valdanor.basiccomponent.connectivity.autodetect.NetworkChangeNotifierAutoDetect;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.network2.Callback2;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * 网络信息获取、监听工具类，网络状态数据结构为 NetworkStatus。
 */
@ApiAllPublic
public class NetworkUtils2 {



    public static String nonNetworkType = "NON_NETWORK";


    static {
        // Registration runs off the loading thread. Until some query has run, main-thread readers
        // get the NetworkStatus defaults.
        ThreadPoolProxy.getInstance().post(ThreadBiz.BC,
                "NetworkUtils#register", new Runnable() {
                    @Override
                    public void run() {
                        NetworkMonitor.getInstance().register();
                        // A null state clears the cached status, so the next read off the main
                        // thread queries afresh once registration is done.
                        notifyNetworkChanged("register_end", null);
                    }
                });
    }

    /**
     * 1 主线程: 使用 NetworkCacheUtils 中已缓存的值。
     * 2 其他线程: 使用 NetworkInfoFuture 中的状态，无缓存时同步查询。
     */
    public static int getNetworkType(Context context) {
        if (NetworkUtils2.isMainThread()) {
            return NetworkCacheUtils.getNetworkType();
        }

        NetworkStatus status = NetworkInfoFuture.getNetworkStatus();
        return status.getNetworkType();
    }

    public static int getStatisticsNetType() {
        if (isMainThread()) {
            return NetworkCacheUtils.getStatisticsNetType();
        }
        return NetworkInfoFuture.getNetworkStatus().getNetworkCategory();
    }

    public static boolean isConnected(Context context) {
        if (isMainThread()) {
            return NetworkCacheUtils.isConnected();
        }
        return NetworkInfoFuture.getNetworkStatus().isConnected();
    }

    public static boolean isWifi(Context context) {
        if (isMainThread()) {
            return NetworkCacheUtils.isWifi();
        }
        return NetworkInfoFuture.getNetworkStatus().isWifi();
    }

    /**
     * Threads without a looper get null here and count as not main.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void notifyNetworkChanged(String reason, NetworkChangeNotifierAutoDetect.NetworkState state) {
        NetworkInfoFuture.refreshNetworkStatus(reason, state);
    }


    public static void addListener(Callback2 listener) {
        NetworkMonitor.getInstance().addListener(listener);
    }

    public static void removeListener(Callback2 listener) {
        NetworkMonitor.getInstance().removeListener(listener);
    }


}
