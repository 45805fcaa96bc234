/*
 * Turns raw connectivity events into debounced callbacks. Each event at once refreshes the shared
 * status and calls onNetworkUpdated. When notifyEnabled is set, it then restarts a 500 ms timer on
 * the network handler. When the timer fires, the connected flag and network type are read again
 * and the refresh scheduler is told. onConnectivityChanged fires only if either value differs from
 * the previous reading. start sets the first baseline.
 */
package network.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valdanor.basiccomponent.connectivity.autodetect.NetworkChangeNotifierAutoDetect;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public class NetworkChangeListener {

    /**
     * A new instance is made for each reading instead of updating this one, so the old object
     * survives as the comparison baseline.
     */
    public AtomicBoolean connected;

    public AtomicInteger networkType;

    public final Context context;

    public Runnable refreshTask;

    public boolean notifyEnabled = true;

    public final Callback2 listener;

    public NetworkChangeListener(@NonNull Context context, @NonNull Callback2 listener) {
        this.context = context;
        this.listener = listener;
    }

    private void handleNetworkChange() {
        AtomicBoolean lastConnected = connected;
        AtomicInteger lastType = networkType;
        // These read through NetworkUtils2; off the main thread that means the status the event
        // stored in onNetworkChanged.
        connected = new AtomicBoolean(NetworkUtils2.isConnected(context));
        networkType = new AtomicInteger(NetworkUtils2.getNetworkType(context));
        Logger.i("NetworkUtils.InternalNetworkChangeListener",
                "onNetwork changed, type: " + networkType + " isConnected: " + connected +
                        " lastType:" + lastType + " wasConnected:" + lastConnected);
        // The refresh scheduler is restarted on every handled event, even when nothing changed.
        NetworkCacheRefreshUtil.onNetworkChanged(connected.get());
        if (isSameConnected(lastConnected, connected) && isSameNetworkType(lastType, networkType)) {
            return;
        }
        // A type of -1 means there was no active network info, so it is reported as disconnected.
        // For example, connected true with type -1 gives false.
        boolean isConnected = connected.get() && networkType.get() != -1;
        listener.onConnectivityChanged(isConnected);
    }

    private void initNetworkState() {
        connected = new AtomicBoolean(NetworkUtils2.isConnected(context));
        networkType = new AtomicInteger(NetworkUtils2.getNetworkType(context));
        NetworkCacheRefreshUtil.onNetworkStart(connected.get());
        Logger.i("NetworkUtils.InternalNetworkChangeListener",
                "init network info,isConnected:" + connected + ",networkType:" + networkType);
    }


    /**
     * Cached so that removeCallbacks in onNetworkChanged finds the same runnable that postDelayed
     * queued.
     */
    public final Runnable getRefreshTask() {
        if (refreshTask == null) {
            refreshTask = this::handleNetworkChange;
        }
        return refreshTask;
    }

    public void onNetworkChanged(NetworkChangeNotifierAutoDetect.NetworkState state) {
        NetworkUtils2.notifyNetworkChanged("network_changed", state);
        listener.onNetworkUpdated();
        if (!notifyEnabled) {
            return;
        }

        ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Network)
                .removeCallbacks(getRefreshTask());

        // 延迟 500ms 处理，期间重复的变化只保留最后一次
        ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Network)
                .postDelayed("InternalNetworkChangeListener#notifyNetChanged", getRefreshTask(), 500L);
    }

    public final boolean isSameConnected(AtomicBoolean origin, AtomicBoolean latestConnected) {
        // Null on either side, for example before initNetworkState has run, counts as a change.
        return origin != null && latestConnected != null && origin.get() == latestConnected.get();
    }

    public final boolean isSameNetworkType(AtomicInteger origin, AtomicInteger latestType) {
        return origin != null && latestType != null && origin.get() == latestType.get();
    }

    public void start() {
        // The first reading runs later on the network pool. A change handled before it finishes
        // sees null baselines and always notifies.
        ThreadPoolProxy.getInstance().post(ThreadBiz.Network,
                "InternalNetworkChangeListener#onStartUp", this::initNetworkState);
    }

    @ApiAllPublic
    public interface Callback2 {
        void onConnectivityChanged(boolean isConnected);

        void onNetworkUpdated();
    }
}
