/*
 * Process-wide singleton that fans out screen-on, screen-off and unlock broadcasts to registered
 * ScreenStateListeners, and fronts an AppLifecycleObserver for background/foreground listeners.
 * The first get() builds the instance. Its constructor takes the context from Doraemon and
 * registers the screen receiver right away, so screen events flow from that moment. Broadcasts
 * reach the inner ScreenBroadcastReceiver, which picks one of the private dispatch methods by
 * intent action. App lifecycle registration, removal and the foreground query are passed straight
 * through to the observer.
 */
package com.valdanor.im.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AppLifecycleManager {

    private static final String TAG = "AppLifecycleManager";
    final AppLifecycleObserver mAppObserver;
    /**
     * Synchronized set; iteration must still lock on it, which the dispatch methods do.
     */
    final Set<ScreenStateListener> mScreenStateListeners = Collections.synchronizedSet(new HashSet<>());
    final Context mContext;
    ScreenBroadcastReceiver mScreenReceiver;

    /**
     * Volatile so the double-checked locking in get() never hands out a half-built instance.
     */
    volatile static AppLifecycleManager sInstance;

    private AppLifecycleManager() {
        mContext = Doraemon.getContext();
        mAppObserver = new AppLifecycleObserver();
        registerScreenReceiver();
    }

    public static AppLifecycleManager get() {
        if (sInstance == null) {
            synchronized (AppLifecycleManager.class) {
                if (sInstance == null) {
                    sInstance = new AppLifecycleManager();
                }
            }
        }
        return sInstance;
    }

    private void onScreenOff() {
        Log.i(TAG, "onScreenOff");
        // Listeners run while this lock is held, so a listener must not change the set from inside
        // its own callback, or the iteration fails.
        synchronized (mScreenStateListeners) {
            for (ScreenStateListener screenStateListener : mScreenStateListeners) {
                screenStateListener.onScreenOff();
            }
        }
    }

    private void onScreenOn() {
        Log.i(TAG, "onScreenOn");
        synchronized (mScreenStateListeners) {
            for (ScreenStateListener screenStateListener : mScreenStateListeners) {
                screenStateListener.onScreenOn();
            }
        }
    }

    private void onScreenUnlock() {
        Log.i(TAG, "onScreenUnlock");
        synchronized (mScreenStateListeners) {
            for (ScreenStateListener screenStateListener : mScreenStateListeners) {
                screenStateListener.onScreenUnlock();
            }
        }
    }

    private void registerScreenReceiver() {
        Log.i(TAG, "registerScreenReceiver");
        // This guard keeps the receiver from being registered twice.
        if (mScreenReceiver != null) {
            return;
        }

        mScreenReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // USER_PRESENT is sent once the user gets past the keyguard, and it is dispatched as
        // unlock.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        if(mScreenReceiver != null){
            mContext.unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    public boolean addListener(AppLifecycleListener listener) {
        return addListener(listener, false);
    }

    /**
     * With autoRun, the listener is told the current state at once; for example, if the app is
     * already in the foreground it gets onForeground. Before any lifecycle event, nothing is
     * replayed. The replay happens even when add returns false for an already registered listener.
     */
    public boolean addListener(AppLifecycleListener listener, boolean autoRun) {
        boolean result = mAppObserver.addListener(listener);
        if (autoRun) {
            mAppObserver.notifyListener(listener);
        }
        return result;
    }

    public boolean addScreenStateListener(ScreenStateListener listener) {
        return mScreenStateListeners.add(listener);
    }

    public AppLifecycleObserver getAppObserver() {
        return mAppObserver;
    }

    public boolean isAppForeground() {
        return mAppObserver.isAppForeground();
    }

    public boolean removeListener(AppLifecycleListener listener) {
        return mAppObserver.removeListener(listener);
    }

    public boolean removeScreenStateListener(ScreenStateListener listener) {
        return mScreenStateListeners.remove(listener);
    }

    public class ScreenBroadcastReceiver extends BroadcastReceiver {

        private String action = null;

        private ScreenBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                onScreenUnlock();
            }
        }
    }

}
