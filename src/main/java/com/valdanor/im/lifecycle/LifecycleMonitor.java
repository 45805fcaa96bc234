/*
 * Contract for app-wide lifecycle tracking: callers register activity lifecycle callbacks and
 * listeners for foreground/background switches and low memory, and can query the background flag
 * and the top foreground activity.
 */
package com.valdanor.im.lifecycle;

import android.app.Activity;

/*
 * Application 生命周期管理：前台，后台，低内存提示
 *          通过 ActivityLifecycleCallbacks 给外层提供一致的监听接口
 */
public interface LifecycleMonitor {
    final static String LIFECYCLE_ARTIFACT = "LIFECYCLE";

    void registerActivityLifecycleCallbacks(ActivityLifecycleCallbackCompat callback);

    void registerAppStateListener(AppStateListener listener);

    void registerMemStateListener(MemStateListener listener);

    void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbackCompat callback);

    void unregisterAppStateListener(AppStateListener listener);

    void unregisterMemStateListener(MemStateListener listener);

    Activity getForegroundTopActivity();

    boolean isBackground();
}
