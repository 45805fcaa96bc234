/*
 * Keeps one repeating refresh task on the network handler. While the app is in the foreground, the
 * task clears the cached network status, re-reads connectivity, and queues itself again after
 * NetworkMonitor's refresh interval. Network change and start events record the connected flag and
 * restart the countdown. Each scheduling first removes the queued task, so at most one refresh
 * stays pending. In the background the task returns without requeueing, which stops the cycle
 * until the next network event calls scheduleRefresh.
 */
package network.utils;

import android.app.Application;
import android.app.PddActivityThread;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * 定时刷新网络缓存，多次调度时只保留最后一次。
 */
@ApiAllPublic
public class NetworkCacheRefreshUtil {

    public static boolean networkReady = true;

    public static Runnable refreshTask;

    /**
     * Set when the class loads; isInForeground() updates it from the live state.
     */
    public static boolean inForeground = ForegroundChecker.isAppForeground(PddActivityThread.getApplication());

    public static Runnable getRefreshTask() {
        if (refreshTask == null) {
            // Created once and reused, because removeCallbacks only finds the task when it is the
            // same instance that postDelayed queued.
            refreshTask = new Runnable() {

                @Override
                public void run() {

                    if (!isInForeground()) {
                        Logger.i("NetworkUtils.NetworkCacheRefreshUtil", "don't refreshNetworkCache when app background");
                        return;
                    }

                    Application application = PddActivityThread.getApplication();
                    // A null state clears NetworkInfoFuture's cached status, so the isConnected
                    // read below queries afresh when it runs off the main thread.
                    NetworkUtils2.notifyNetworkChanged("at_intervals", null);
                    boolean isConnected = NetworkUtils2.isConnected(application);
                    updateNetworkReady(isConnected);
                    // Requeueing happens only on this foreground path; the early return above
                    // leaves nothing pending.
                    rescheduleRefresh();
                }
            };
        }
        return refreshTask;
    }

    public static void scheduleRefresh() {
        // 移除已排队的刷新任务，再按配置的间隔重新排队
        BizHandler handler = ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Network);
        handler.removeCallbacks(getRefreshTask());
        handler.postDelayed("NetworkCacheRefreshUtil#pendingRefreshNetworkCache", getRefreshTask(),
                NetworkMonitor.getInstance().getRefreshInterval());
    }

    public static void onNetworkChanged(boolean connected) {
        Logger.i("NetworkUtils.NetworkCacheRefreshUtil", "onNetworkChanged " + connected);
        networkReady = connected;
        scheduleRefresh();
    }

    public static void onNetworkStart(boolean connected) {
        Logger.i("NetworkUtils.NetworkCacheRefreshUtil", "onNetworkStart " + connected);
        networkReady = connected;
        scheduleRefresh();
    }

    public static boolean isInForeground() {
        inForeground = ForegroundChecker.isAppForeground(PddActivityThread.getApplication());
        return inForeground;
    }

    public static boolean updateNetworkReady(boolean isConnected) {
        networkReady = isConnected;
        return isConnected;
    }

    public static void rescheduleRefresh() {
        scheduleRefresh();
    }
}
