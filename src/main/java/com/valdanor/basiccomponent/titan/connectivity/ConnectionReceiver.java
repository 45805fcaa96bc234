package com.valdanor.basiccomponent.titan.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the long link when the device's network connects or goes away.
 */
public final class ConnectionReceiver extends BroadcastReceiver {
    public interface OnNetworkChangeListener {
        void onNetworkChange(boolean isNetConnected);
    }

    private static final ConnectionReceiver INSTANCE = new ConnectionReceiver();

    private final List<OnNetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    private ConnectionReceiver() {
    }

    @NonNull
    public static ConnectionReceiver getsIntance() {
        return INSTANCE;
    }

    public synchronized void registerNetworkListener(@NonNull Context context, @NonNull OnNetworkChangeListener listener) {
        listeners.add(listener);
        if (!registered) {
            context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public synchronized void unRegisterNetworkListener(OnNetworkChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        }
        for (OnNetworkChangeListener listener : listeners) {
            listener.onNetworkChange(connected);
        }
    }
}
