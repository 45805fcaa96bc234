// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoost: no Flutter engine runs in
// this build, so setup creates none and starts no engine callback; it keeps the delegate and
// follows the current activity so routing calls have one to start pages from.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoost {

    /**
     * Called with the engine once it starts; with no engine here it is never called.
     */
    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterBoostDelegate delegate;
    private Activity currentActivity;
    private Application application;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application, FlutterBoostDelegate boostDelegate, Callback callback) {
        delegate = boostDelegate;
        if (this.application == application) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public FlutterBoostDelegate getDelegate() {
        return delegate;
    }

    public Activity currentActivity() {
        return currentActivity;
    }
}
