package com.valdanor.im.eventbutler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * Ties callbacks, handlers and receivers to the life of an Activity or Fragment, so nothing is
 * delivered to a page that is gone.
 */
public interface EventButler {

    <T> AdapterCallback<T> newAdapterCallback(Object from, Class<T> t, Activity activity);

    <T> T newCallback(Object from, Class<T> callback, Activity a);

    <T> T newCallback(Object from, Class<T> callback, Fragment f);

    <T> AdapterCallback<T> newAdapterCallback(Object from, Class<T> t, Fragment fragment);

    Handler newHandler(Handler.Callback callback, Activity a, Looper loop);

    void registerEventMonitor(EventMonitorTask task);

    void registerLocalReceiver(BroadcastReceiver broadcastReceiver, Activity a, IntentFilter intentFilter);

    void registerReceiver(BroadcastReceiver broadcastReceiver, Activity a, IntentFilter intentFilter);

    void unregisterEventMonitor(EventMonitorTask task);
}
