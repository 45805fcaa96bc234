/*
 * Adapts the platform's Application.ActivityLifecycleCallbacks to an
 * ActivityLifecycleCallbackCompat, forwarding every one of the seven lifecycle events unchanged
 * with the same arguments. LifecycleMonitorImpl creates one wrapper per compat callback, stores it
 * in that callback's mCallback field, and registers the wrapper with the Application.
 * Unregistering therefore works only by passing that same stored wrapper back. The wrapper keeps
 * no state of its own beyond the target it forwards to.
 */
package com.valdanor.im.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

/*
 * 将系统的 ActivityLifecycleCallbacks 回调转发给 ActivityLifecycleCallbackCompat
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {
    /**
     * Forwarding target. Each method checks it for null, so a wrapper built with null ignores
     * every event.
     */
    private ActivityLifecycleCallbackCompat mAppCallback;

    /**
     * Accepts null without failing; the instance is then simply inert.
     */
    public ActivityLifecycleCallbacksWrapper(ActivityLifecycleCallbackCompat callback) {
        mAppCallback = callback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mAppCallback != null) {
            mAppCallback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mAppCallback != null) {
            mAppCallback.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mAppCallback != null) {
            mAppCallback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mAppCallback != null) {
            mAppCallback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (mAppCallback != null) {
            mAppCallback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mAppCallback != null) {
            mAppCallback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mAppCallback != null) {
            mAppCallback.onActivityStopped(activity);
        }
    }
}
