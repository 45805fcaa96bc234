package network.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import app.network2.Callback2;
import app.network2.NetworkObserverManager;
import appcontext.AppContext;

import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the process's connectivity watch once and tells every added listener when the
 * connectivity changes.
 */
public class NetworkMonitor {
    private static final String TAG = "NetworkUtils.NetworkMonitor";
    private static final long DEFAULT_REFRESH_INTERVAL_MS = 5 * 60 * 1000L;

    private final List<Callback2> listeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean registered = new AtomicBoolean(false);

    public static class Holder {
        public static final NetworkMonitor instance = new NetworkMonitor();
    }

    public static NetworkMonitor getInstance() {
        return Holder.instance;
    }

    public void register() {
        Context context = AppContext.getContext();
        if (context == null || !registered.compareAndSet(false, true)) {
            return;
        }
        NetworkObserverManager.getInstance().start(new NetworkChangeListener(context, new NetworkChangeListener.Callback2() {
            @Override
            public void onConnectivityChanged(boolean isConnected) {
                Logger.i(TAG, "connectivity changed, connected:" + isConnected);
                for (Callback2 listener : listeners) {
                    listener.onChanged();
                }
            }

            @Override
            public void onNetworkUpdated() {
            }
        }));
    }

    public void addListener(@NonNull Callback2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull Callback2 listener) {
        listeners.remove(listener);
    }

    /**
     * Milliseconds between two refreshes of the cached network state: the config
     * "network.cache_refresh_interval" when it is a positive number, else five minutes.
     */
    public long getRefreshInterval() {
        String value = Configuration.getInstance().getConfiguration("network.cache_refresh_interval", null);
        try {
            long interval = value == null ? 0 : Long.parseLong(value.trim());
            return interval > 0 ? interval : DEFAULT_REFRESH_INTERVAL_MS;
        } catch (NumberFormatException e) {
            Logger.w(TAG, "bad refresh interval:" + value);
            return DEFAULT_REFRESH_INTERVAL_MS;
        }
    }
}
