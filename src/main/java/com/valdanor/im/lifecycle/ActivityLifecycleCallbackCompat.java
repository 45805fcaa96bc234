/*
 * Abstract activity lifecycle listener: five callbacks must be implemented, while created and
 * started default to doing nothing. LifecycleMonitorImpl adapts it to the platform interface.
 */
package com.valdanor.im.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/*
 * The Activity Lifecycle Callback Compat Class
 */
public abstract class ActivityLifecycleCallbackCompat {

    public abstract void onActivityDestroyed(Activity activity);

    public abstract void onActivityPaused(Activity activity);

    public abstract void onActivityResumed(Activity activity);

    public abstract void onActivitySaveInstanceState(Activity activity, Bundle outState);

    public abstract void onActivityStopped(Activity activity);

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    /**
     * Platform adapter that the monitor creates on first registration and reuses later to
     * unregister the same object.
     */
    public Application.ActivityLifecycleCallbacks mCallback;
}
