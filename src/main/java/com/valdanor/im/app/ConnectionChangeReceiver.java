/*
 * Receives network broadcasts and reports them two ways. For connectivity-change actions it posts
 * a NetStatusEvent to the default EventBus, and for every action it classifies mobile and Wi-Fi
 * state into a code passed to NetTypeChangeListeners. getInstance offers a shared instance, though
 * the constructor is public too. The listener set is static and so shared by every instance, while
 * the previous code is kept per instance. Any throwable during handling is logged and swallowed.
 */
package com.valdanor.im.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valdanor.im.common.utils.NetStatusUtils;
import com.valdanor.im.common.utils.NetworkUtils;
import com.valdanor.im.logger.Log;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import apm.file.SensitiveApiGuard;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionChangeReceiver";
    private static volatile ConnectionChangeReceiver mReceiver = null;
    private static Set<NetTypeChangeListener> mListeners = new HashSet<>();
    /**
     * Last code sent to listeners. It starts at -1, the same code used for no network, so the
     * first report after an offline start reads (-1, -1).
     */
    private int oldState = -1;

    public ConnectionChangeReceiver() {
    }

    public static ConnectionChangeReceiver getInstance() {
        if (mReceiver == null) {
            synchronized (ConnectionChangeReceiver.class) {
                if (mReceiver == null) {
                    mReceiver = new ConnectionChangeReceiver();
                }
            }
        }
        return mReceiver;
    }

    private void processNetTypeChange(Context context, ConnectivityManager cm) {
        // getNetworkInfo returns null for a network type the device lacks. A null info is
        // treated as not connected.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        Log.i(TAG, "Net type detail: " + NetStatusUtils.getNetType(context));
        boolean mobileConnected = networkInfo != null && networkInfo.isConnected();
        boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
        // Codes: -1 when neither network is connected, 9 when only mobile is, and 0 whenever Wi-Fi
        // is connected, even alongside mobile.
        if (!mobileConnected && !wifiConnected) {
            Log.i(TAG, "net unavailable");
            setChange(-1);
        } else if (mobileConnected && !wifiConnected) {
            Log.i(TAG, "only mobile net is available");
            setChange(9);
        } else if (wifiConnected) {
            Log.i(TAG, "Wifi is available");
            setChange(0);
        }
    }

    /**
     * Fires on every call, even when the code is unchanged; for example, two Wi-Fi broadcasts in a
     * row give (0, 0) the second time.
     */
    private void setChange(int value) {
        for (NetTypeChangeListener listener : mListeners) {
            listener.onNetChange(oldState, value);
        }
        oldState = value;
    }

    public void addListener(NetTypeChangeListener listener) {
        mListeners.add(listener);
        Log.i(TAG, "addListener: "+mListeners.size());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            Log.i(TAG, "onReceive action:" + action);
            ConnectivityManager cm = (ConnectivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.CONNECTIVITY_SERVICE);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (cm == null) {
                    return;
                }
                NetworkInfo current = cm.getActiveNetworkInfo();
                boolean isAvailable = NetworkUtils.isNetworkAvailable();
                String type = null;
                // The type name is reported only when the network is available and an active
                // network exists; otherwise the event carries null.
                if (isAvailable && current != null) {
                    type = current.getTypeName();
                }
                Log.i(TAG, "onNetwork changed, type : %s, available : %b", type, isAvailable);
                EventBus.getDefault().post(new NetStatusEvent(type, isAvailable));
            }
            // Runs for any received action, not only connectivity changes.
            processNetTypeChange(context, cm);
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "ConnectionChangeReceiver: ", e);
        }
    }

    public void removeListener(NetTypeChangeListener listener) {
        // Logs only when the listener was actually present.
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
            Log.i(TAG, "removeListener: "+mListeners.size());
        }
    }

    public interface NetTypeChangeListener {
        void onNetChange(int oldType, int newType);
    }
}
