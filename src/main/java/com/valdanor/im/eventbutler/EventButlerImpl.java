/*
 * Creates lifecycle-aware wrappers around callbacks, handlers and broadcast receivers tied to an
 * Activity or Fragment. It also fans out stage notifications to one static list of monitors. The
 * handler and receiver wrappers call notifyThreadMonitor at each stage of a message's life, so
 * every registered EventMonitorTask sees events from all instances. The callback factories build
 * dynamic proxies over a caller-supplied interface, and each call on a proxy goes to a
 * CallbackMaid or CallbackV4Maid.
 */
package com.valdanor.im.eventbutler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventButlerImpl implements EventButler{
    /**
     * Stage codes passed to notifyThreadMonitor; it ignores any other value.
     */
    public static final int EVENT_START = 1;
    public static final int EVENT_BEFORE = 2;
    public static final int EVENT_AFTER = 3;
    public static final int EVENT_CLEAR = 4;
    /**
     * Shared by all instances; copy-on-write, so adds and removes from any thread need no outside
     * locking.
     */
    private static  List<EventMonitorTask> sEventMonitors = new CopyOnWriteArrayList<>();

    /**
     * Walks the monitors from last registered to first and calls the hook matching the event code,
     * passing task through unchanged; the wrappers pass a Message or an Intent.
     */
    public static void notifyThreadMonitor(Object task, int event) {
        for ( int i = sEventMonitors.size() - 1; i >= 0; i --){
            EventMonitorTask target = sEventMonitors.get(i);
            if (event == EVENT_BEFORE){
                target.onBeforeEventExecute(task);
            }else if (event == EVENT_AFTER){
                target.onAfterEventExecute(task);
            }else if (event == EVENT_START){
                target.onEventStart(task);
            }else if (event == EVENT_CLEAR){
                target.onEventClear(task);
            }
        }
    }

    @Override
    public <T> AdapterCallback<T> newAdapterCallback( Object from, Class<T> t, Activity activity ) {
        CallbackMaid cb = new CallbackMaid(from, activity);
        // The proxy is created in from's class loader, so t must be visible to it; the returned
        // AdapterCallback carries both the proxy and its invocation handler.
        return new AdapterCallback<T>((T)Proxy.newProxyInstance(from.getClass().getClassLoader(), new Class[]{t}, cb), cb);
    }

    @Override
    public  <T> T newCallback(Object from, Class<T> callback, Activity a) {

        return (T) Proxy.newProxyInstance(from.getClass().getClassLoader(), new Class[]{callback}, new CallbackMaid(from, a));
    }

    @Override
    public  <T> T newCallback(Object from, Class<T> callback, Fragment f) {
        return (T) Proxy.newProxyInstance(from.getClass().getClassLoader(), new Class[]{callback}, new CallbackV4Maid(from, f));
    }

    @Override
    public <T> AdapterCallback<T> newAdapterCallback( Object from, Class<T> t, Fragment fragment ) {
        CallbackV4Maid cb = new CallbackV4Maid(from, fragment);
        return new AdapterCallback<T>((T)Proxy.newProxyInstance(from.getClass().getClassLoader(), new Class[]{t}, cb), cb);
    }

    @Override
    public Handler newHandler(Handler.Callback callback, Activity a, Looper loop) {
        return new HandlerMaid(a, callback, loop).toHandler();
    }

    @Override
    public void registerEventMonitor(EventMonitorTask task) {
        sEventMonitors.add(task);

    }

    @Override
    public void registerLocalReceiver( BroadcastReceiver broadcastReceiver, Activity a, IntentFilter intentFilter ) {
        // ReceiverMaid registers the receiver in start() and unregisters it when the activity is
        // destroyed, so callers need no matching unregister call.
        new ReceiverMaid(a, broadcastReceiver, intentFilter, true).start();
    }
    @Override
    public void registerReceiver( BroadcastReceiver broadcastReceiver, Activity a, IntentFilter intentFilter ) {
        new ReceiverMaid(a, broadcastReceiver, intentFilter, false).start();
    }

    @Override
    public void unregisterEventMonitor(EventMonitorTask task) {
        sEventMonitors.remove(task);
    }
}
