/*
 * Tracks whether the app is in the foreground by counting resumed activities through an internal
 * lifecycle callback registered in the constructor. A resume while marked background flips the
 * state and notifies app-state listeners at once. A stop removes the activity and schedules a
 * check 200 ms later on the main thread, which reports background only if no activity has resumed
 * meanwhile. Low-memory listeners hear the system's onLowMemory and also a heap check made on each
 * state switch. Listener lists are guarded by their own locks and copied before dispatch.
 */
package com.valdanor.im.lifecycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * Application 生命周期管理：前台，后台，低内存提示
 *          通过 ActivityLifecycleCallbacks 给外层提供一致的监听接口
 */
public class LifecycleMonitorImpl implements LifecycleMonitor {
    private static final String TAG = "LifecycleMonitorImpl";

    // onStop 后延时检查是否进入后台，
    // 期间若有其他页面 onResume，则不认为进入后台
    private static final int ON_STOP_CHECK_DELAY = 200;

    /**
     * Bound to the main looper, so the delayed background check runs on the main thread.
     */
    private Handler mHandler;
    private Context mContext;
    private final ArrayList<AppStateListener> mAPPStateListener = new ArrayList<AppStateListener>();
    private final ArrayList<MemStateListener> mMemStateListener = new ArrayList<MemStateListener>();
    /**
     * Keys of activities resumed and not yet stopped; an empty set means no activity of the app is
     * visible.
     */
    private Set<String> mResumeActivitys = new HashSet<String>();
    /**
     * Maximum heap in MiB: the right shift by 20 divides by 1,048,576, so 268,435,456 bytes gives
     * 256.
     */
    private long mDalvikMax = Runtime.getRuntime().maxMemory() >> 20;
    /**
     * Starting as background makes the first resumed activity trigger onEnterForeground.
     */
    private boolean mIsBg = true;// init state is bg
    /**
     * Last resumed activity; null before the first resume and again after a background switch.
     */
    private Activity mFgTopActivity = null;

    public LifecycleMonitorImpl(Context context) {
        // The stored context is later cast to Application, so the application context must be the
        // Application object.
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());

        // System low-memory events go to mem listeners whatever the foreground state.
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks(){
            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {
                synchronized (mMemStateListener) {
                    if (mMemStateListener.size() > 0) {
                        // Dispatching over a copy lets a listener unregister during its callback;
                        // the lock is reentrant on the same thread.
                        List<MemStateListener> listTemp =
                                new ArrayList<MemStateListener>(mMemStateListener);
                        for (MemStateListener listener : listTemp) {
                            listener.onLowMemory();
                        }
                    }
                }
            }
        });

        // The internal callback goes through the same registration path, so tracking starts at
        // construction; activities resumed before that are not in the set.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbackCompat() {
            @Override
            public void onActivityStopped(final Activity activity) {
                // Key is class name plus hash code, so two live instances of the same activity
                // class are tracked as separate entries.
                final String activityString = activity.getClass().getName()+activity.hashCode();
                mResumeActivitys.remove(activityString);

                // Example: when A opens B, B resumes (set {B}) before A stops; removing A leaves
                // {B}, so the check 200 ms later sees a non-empty set and reports nothing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only an empty set after the delay, while in the foreground, reports
                        // background. Listeners run over a copy, so they may unregister inside the
                        // callback.
                        if (mResumeActivitys.size() == 0 && !mIsBg) {
                            mIsBg = true;
                            mFgTopActivity = null;
                            synchronized (mAPPStateListener) {
                                List<AppStateListener> listTemp =
                                        new ArrayList<AppStateListener>(
                                                mAPPStateListener.size());

                                listTemp.addAll(mAPPStateListener);

                                for (AppStateListener listener : listTemp) {
                                    listener.onEnterBackground();
                                }
                            }
                            // 切到后台也要判断是否要提示
                            if (isLowMem()) {
                                synchronized (mMemStateListener) {
                                    if (mMemStateListener.size() > 0) {
                                        List<MemStateListener> listTemp =
                                                new ArrayList<MemStateListener>(
                                                        mMemStateListener
                                                                .size());
                                        listTemp.addAll(mMemStateListener);
                                        for (MemStateListener listener : listTemp) {
                                            listener.onLowMemory();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, ON_STOP_CHECK_DELAY);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Checked against the background state, so foreground is reported once per
                // switch. It is not reported again while other activities stay resumed.
                if (mIsBg) {
                    // Flipped before notifying, so a listener that calls isBackground already sees
                    // false.
                    mIsBg = false;

                    synchronized (mAPPStateListener) {
                        List<AppStateListener> listTemp =
                                new ArrayList<AppStateListener>(
                                        mAPPStateListener.size());

                        listTemp.addAll(mAPPStateListener);

                        for (AppStateListener listener : listTemp) {
                            listener.onEnterForeground();
                        }
                    }
                    // 切到前台就判断
                    if (isLowMem()) {
                        synchronized (mMemStateListener) {
                            if (mMemStateListener.size() > 0) {
                                List<MemStateListener> listTemp =
                                        new ArrayList<MemStateListener>(mMemStateListener.size());
                                listTemp.addAll(mMemStateListener);
                                for (MemStateListener listener : listTemp) {
                                    listener.onLowMemory();
                                }
                            }
                        }
                    }
                }

                // Added only after the foreground listeners ran, so inside onEnterForeground
                // getForegroundTopActivity still returns the previous value, which is null after a
                // background switch.
                String activityString = activity.getClass().getName()+activity.hashCode();
                mResumeActivitys.add(activityString);

                mFgTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private boolean isLowMem() {
        // Used heap in whole MiB; the shift truncates before the float conversion, so 200.9 MiB
        // counts as 200.
        float usedMemory = (float) ((Runtime.getRuntime().totalMemory() - Runtime
                .getRuntime().freeMemory()) >> 20);

        float percentage = usedMemory / mDalvikMax;

        // With a 256 MiB maximum, 180 MiB used gives about 0.703 and reports low memory, while 179
        // MiB gives about 0.699 and does not.
        return (percentage > 0.7);
    }

    @SuppressLint("NewApi")
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbackCompat callback) {
        if (callback == null) {
            return;
        }

        // The wrapper is created once per callback object and kept, so unregister hands the
        // Application the same instance it registered.
        if (callback.mCallback == null) {
            callback.mCallback = new ActivityLifecycleCallbacksWrapper(callback);
        }

        Application app = (Application) mContext;
        app.registerActivityLifecycleCallbacks(callback.mCallback);
    }

    @Override
    public void registerAppStateListener(AppStateListener listener) {
        synchronized (mAPPStateListener) {
            // ArrayList keeps duplicates: a listener added twice is called twice per event, and
            // each unregister removes one occurrence.
            mAPPStateListener.add(listener);
        }
    }

    @Override
    public void registerMemStateListener(MemStateListener listener) {
        synchronized (mMemStateListener) {
            mMemStateListener.add(listener);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public synchronized void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbackCompat callback) {
        if (callback == null) {
            return;
        }

        // A callback that was never registered has no wrapper and nothing is removed; mCallback is
        // kept, so registering again reuses the same wrapper.
        if (callback.mCallback != null) {
            ((Application) mContext).unregisterActivityLifecycleCallbacks(callback.mCallback);
        }
    }

    @Override
    public void unregisterAppStateListener(AppStateListener listener) {
        synchronized (mAPPStateListener) {
            mAPPStateListener.remove(listener);
        }
    }

    @Override
    public void unregisterMemStateListener(MemStateListener listener) {
        synchronized (mMemStateListener) {
            mMemStateListener.remove(listener);
        }
    }

    /**
     * Returns the last resumed activity until the delayed check clears it on a background switch.
     */
    @Override
    public Activity getForegroundTopActivity() {
        return mFgTopActivity;
    }

    @Override
    public boolean isBackground() {
        return mIsBg;
    }
}
