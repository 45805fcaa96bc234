/*
 * Tracks whether the app is in the foreground from lifecycle ON_START and ON_STOP events, and
 * broadcasts each change to a synchronized set of AppLifecycleListeners. The event handlers record
 * the state first, then call every listener synchronously under the set's lock. notifyListener
 * lets a single new listener catch up on the recorded state through UiHandler instead.
 */
package com.valdanor.im.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.valdanor.im.base.UiHandler;
import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.logger.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Set<AppLifecycleListener>: the registered listeners
 * <p>
 * Notify all listener when application is in background
 * Notify all listener when application is in foreground
 * Remove the specified listener
 * Clear all listener
 */
public class AppLifecycleObserver implements LifecycleObserver {

    private static final String TAG = "AppLifecycleObserver";
    /**
     * Null until the first start or stop event, so callers can tell "unknown" apart from
     * background.
     */
    private Boolean mIsAppForeground;
    final Set<AppLifecycleListener> mObserverSet = Collections.synchronizedSet(new HashSet<AppLifecycleListener>());

    private void notifyBg() {
        // Locking the set during iteration keeps concurrent add or remove calls out until every
        // listener has been called.
        synchronized (mObserverSet) {
            Log.i(TAG, "notifyBg,size:"+mObserverSet.size());
            for (AppLifecycleListener appObserver : mObserverSet) {
                appObserver.onBackground();
            }
        }
    }

    private void notifyFg() {
        synchronized (mObserverSet) {
            Log.i(TAG, "notifyFg,size:"+mObserverSet.size());
            for (AppLifecycleListener appObserver : mObserverSet) {
                appObserver.onForeground();
            }
        }
    }

    public boolean addListener(AppLifecycleListener listener) {
        Log.i(TAG, "addListener, listener:" + listener);
        // Null listeners are rejected and reported as not added.
        if (null != listener) {
            return mObserverSet.add(listener);
        }
        return false;
    }

    public void clear() {
        Log.i(TAG, "clear");
        mObserverSet.clear();
    }

    public void notifyListener(AppLifecycleListener listener) {
        Log.i(TAG, "notifyListener-2, mIsAppForeground:%s, listener:%s", mIsAppForeground, listener);
        // Before any lifecycle event there is no state to replay, so the listener is skipped.
        if (mIsAppForeground == null || listener == null) {
            Log.i(TAG, "notifyListener-2, do nothing");
            return;
        }
        if (mIsAppForeground.booleanValue()) {
            UiHandler.run(listener::onForeground);
        } else {
            UiHandler.run(listener::onBackground);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground(@NotNull LifecycleOwner owner) {
        Log.i(TAG, "onBackground");
        // The state is set before notifying, so listeners that query isAppForeground see the new
        // value.
        mIsAppForeground = false;
        notifyBg();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground(@NotNull LifecycleOwner owner) {
        Log.i(TAG, "onForeground");
        mIsAppForeground = true;
        notifyFg();
    }

    public boolean removeListener(AppLifecycleListener listener) {
        Log.i(TAG, "removeListener, listener:" + listener);
        if (null != listener) {
            return mObserverSet.remove(listener);
        }
        return false;
    }

    /**
     * Converts the tri-state field through WrapperUtils.toBoolean rather than unboxing it
     * directly.
     */
    public boolean isAppForeground() {
        return WrapperUtils.toBoolean(mIsAppForeground);
    }

}
