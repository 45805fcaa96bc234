/*
 * Registers a proxy BroadcastReceiver, locally or with the activity, that forwards broadcasts to a
 * delegate only while the activity is not stopped. While stopped, broadcasts are cached per action
 * and replayed on resume. On destroy the proxy is unregistered, cached broadcasts are reported as
 * cleared and dropped, and lifecycle callbacks are removed. The constructor only records state;
 * start() does the registration, so it must be called afterwards. Each stage goes to
 * EventButlerImpl.notifyThreadMonitor.
 */
package com.valdanor.im.eventbutler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.lifecycle.ActivityLifecycleCallbackCompat;
import com.valdanor.im.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.valdanor.im.lifecycle.LifecycleMonitor;
import com.valdanor.im.logger.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Iterator;

public class ReceiverMaid extends ActivityLifecycleCallbackCompat {
    private static final String TAG = "ReceiverMaid";
    private Activity mActivity;
    private BroadcastReceiver mDelegate;
    private BroadcastReceiver mProxy;
    /**
     * Pending broadcasts keyed by action, or by DEFAULT_ACTION when the action is null; only the
     * newest per key survives.
     */
    private HashMap<String , Broadcast> mToDeliverys = new HashMap<String , Broadcast>();
    private IntentFilter  mFilter;
    private  boolean mIsStoped = false;
    private boolean mIsLocalReceiver ;
    /**
     * Cache key for broadcasts with no action, so all of them share one slot.
     */
    private final static String DEFAULT_ACTION = "default";

    /**
     * Extra key under which the proxy stamps the delegate's class name on each incoming intent.
     */
    private final String RECEIVER_NAME = "ReceiverMaid_RECEIVER";
    LifecycleMonitor mLifecycleMonitor ;

    public ReceiverMaid( Activity a, BroadcastReceiver delegate, IntentFilter  intentFilter, boolean isLocalReceiver ) {
        // With a finishing activity nothing is stored, so mActivity stays null and start()
        // registers nothing.
        if (a.isFinishing()) {
            return;
        } else {
            this.mActivity = a;
            this.mDelegate = delegate;
            this.mIsLocalReceiver = isLocalReceiver;
            mProxy = new ReceiverProxy();
            mFilter = intentFilter;
        }
    }

    @Override public void onActivityDestroyed( Activity activity ) {
        synchronized (this) {
            if (mActivity == activity) {
                // Unregisters through the same manager start() used, chosen by mIsLocalReceiver.
                if (mIsLocalReceiver){
                    LocalBroadcastManager.getInstance( mActivity ).unregisterReceiver( mProxy );
                } else{
                    mActivity.unregisterReceiver(mProxy);
                }
                // With mDelegate cleared, any broadcast that reaches ReceiverProxy afterwards
                // returns early.
                mDelegate = null;
                mActivity = null;
                if (mToDeliverys != null){
                    if (mToDeliverys.size() > 0) {
                        // Pending broadcasts are reported as EVENT_CLEAR and dropped; null entries
                        // are removed without notification.
                        for (Iterator<Broadcast> it = mToDeliverys.values().iterator(); it.hasNext(); ) {
                            Broadcast broadcast = it.next();
                            if (broadcast != null) {
                                EventButlerImpl.notifyThreadMonitor(broadcast.mIntent, EventButlerImpl.EVENT_CLEAR);
                                it.remove();
                            }else{
                                it.remove();
                            }
                        }
                    }
                    mToDeliverys.clear();
                }
                mFilter = null;
                // mLifecycleMonitor was set in start(), so this picks the same source that
                // registration used.
                if (mLifecycleMonitor!= null){
                    mLifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                }
                else {
                    Log.i(TAG,"ReceiverMaid onActivityDestroyed lifecycleMonitor is null !");
                    activity.getApplication().unregisterActivityLifecycleCallbacks(mCallback);
                }

            }
        }
    }

    @Override public void onActivityPaused( Activity activity ) {

    }

    @Override public void onActivityResumed( Activity activity ) {
        synchronized (this) {
            if (mActivity == activity) {
                mIsStoped = false;
                // Replays each cached broadcast with the context and intent it arrived with, then
                // removes it; HashMap order means different actions may replay out of arrival
                // order.
                if (mToDeliverys != null && mToDeliverys.size() > 0) {
                    for (Iterator<Broadcast> it = mToDeliverys.values().iterator(); it.hasNext(); ) {
                        Broadcast broadcast = it.next();
                        if (broadcast != null) {
                            EventButlerImpl.notifyThreadMonitor(broadcast.mIntent, EventButlerImpl.EVENT_BEFORE);
                            mDelegate.onReceive(broadcast.mContext, broadcast.mIntent);
                            EventButlerImpl.notifyThreadMonitor(broadcast.mIntent, EventButlerImpl.EVENT_AFTER);
                            it.remove();
                        }else{
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    @Override public void onActivitySaveInstanceState( Activity activity, Bundle outState ) {

    }

    @Override public void onActivityStopped( Activity activity ) {
        // Only stopping pauses delivery; a paused but still visible activity keeps receiving
        // broadcasts.
        if (mActivity == activity) {
            mIsStoped = true;
        }
    }


    public static class Broadcast {
        public Broadcast(Context context, Intent intent){
            this.mContext = context;
            this.mIntent = intent;
        }
        public Context mContext;
        public Intent mIntent;
    }


    public class ReceiverProxy extends BroadcastReceiver {
        @Override public void onReceive( Context context, Intent intent ) {
            if(mDelegate == null){
                // fix空指针问题，mDelegate被清空了
                return;
            }
            // 记录一个标记位
            intent.putExtra(RECEIVER_NAME, mDelegate.getClass().getName());
            // EVENT_START fires for every broadcast, including ones then cached, and sees the
            // intent already stamped with RECEIVER_NAME.
            EventButlerImpl.notifyThreadMonitor(intent, EventButlerImpl.EVENT_START);
            synchronized (this) {
                if (mIsStoped) {
                    // 目前直接缓存最后一个广播。
                    if(intent.getAction() != null){
                        // Example: while stopped, two intents with action A and one with no action
                        // leave two entries, the second A intent under A and the actionless one
                        // under default.
                        mToDeliverys.put(intent.getAction(), new Broadcast(context, intent));
                    }else{
                        mToDeliverys.put(DEFAULT_ACTION, new Broadcast(context, intent));
                    }
                } else {
                    EventButlerImpl.notifyThreadMonitor(intent, EventButlerImpl.EVENT_BEFORE);
                    mDelegate.onReceive(context, intent);
                    EventButlerImpl.notifyThreadMonitor(intent, EventButlerImpl.EVENT_AFTER);
                }
            }
        }
    }

    /**
     * Call once after construction; it does nothing when the constructor saw a finishing activity.
     */
    public void start() {
        if (mActivity == null){
            return;
        }else {
            if (mIsLocalReceiver) {
                LocalBroadcastManager.getInstance(mActivity).registerReceiver(mProxy, mFilter);
            } else {
                mActivity.registerReceiver(mProxy, mFilter);
            }
            // Looked up by the key LIFECYCLE; when absent, a wrapper is registered with the
            // Application and kept in mCallback for onActivityDestroyed.
            mLifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (mLifecycleMonitor != null) {
                mLifecycleMonitor.registerActivityLifecycleCallbacks(this);
            } else {
                Log.i(TAG,"ReceiverMaid onActivityDestroyed lifecycleMonitor is null !");
                mCallback = new ActivityLifecycleCallbacksWrapper(this);
                mActivity.getApplication().registerActivityLifecycleCallbacks(mCallback);
            }
        }
    }
}
