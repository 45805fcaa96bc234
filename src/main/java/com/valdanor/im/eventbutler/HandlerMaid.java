/*
 * Wraps a Handler.Callback so messages are held back while its activity is stopped, delivered on
 * resume, and dropped once the activity is destroyed. The constructor builds a HandlerProxy and
 * registers this object for activity lifecycle callbacks. It prefers a LifecycleMonitor artifact
 * and falls back to the Application. The proxy and the lifecycle methods share mIsStoped,
 * mHandlerCallback and the mMessages cache, guarded by the HandlerMaid lock in each callback. Each
 * stage is reported to EventButlerImpl.notifyThreadMonitor.
 */
package com.valdanor.im.eventbutler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.lifecycle.ActivityLifecycleCallbackCompat;
import com.valdanor.im.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.valdanor.im.lifecycle.LifecycleMonitor;
import com.valdanor.im.logger.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HandlerMaid extends ActivityLifecycleCallbackCompat {

    private static final String TAG ="HandlerMaid";
    private Activity mActivity;
    private Handler.Callback mHandlerCallback;
    private Handler mHandler;
    private boolean mIsStoped = false;
    private LifecycleMonitor mLifecycleMonitor;
    // 队列缓存
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Message> mMessages =  new HashMap<>();

    public HandlerMaid( Activity activity, Handler.Callback callback, Looper loop ) {
        // For an activity that is already finishing nothing is set up, so toHandler returns null
        // and no lifecycle callbacks are registered.
        if (activity.isFinishing()) {
            return;
        } else {
            mActivity = activity;
            mHandlerCallback = callback;
            if (loop == null)
                mHandler = new HandlerProxy();
            else
                mHandler = new HandlerProxy(loop);
        }
        mLifecycleMonitor = (LifecycleMonitor)Doraemon.
                getArtifact("LIFECYCLE");
        if (mLifecycleMonitor != null) {
            mLifecycleMonitor.registerActivityLifecycleCallbacks(this);
        } else {
            Log.i(TAG,"HandlerMaid lifecycleMonitor is null !");
            // mCallback keeps the wrapper so onActivityDestroyed can unregister the same object
            // from the Application.
            mCallback = new ActivityLifecycleCallbacksWrapper(this);
            mActivity.getApplication().registerActivityLifecycleCallbacks(mCallback);
        }
    }

    @SuppressLint("HandlerLeak")
    public class HandlerProxy extends Handler {
        public HandlerProxy() {
        }

        public HandlerProxy(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the handler's looper thread; a null callback means the activity was destroyed,
         * so the message is dropped without notification.
         */
        @Override public void handleMessage( Message msg ) {
            synchronized (HandlerMaid.this) {
                if (mHandlerCallback == null) {
                    return;
                } else if (mIsStoped) {
                    // 进入缓存
                    Log.i(TAG,"HandlerProxy mIsStoped true");
                    // Message.obtain copies the message because the looper recycles the original
                    // after handleMessage returns.
                    mMessages.put(msg.what, Message.obtain(msg));
                } else {
                    EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_BEFORE);
                    try{
                        // The trace section is named after the callback class; finally keeps begin
                        // and end paired if the callback throws, though EVENT_AFTER is then
                        // skipped.
                        Trace.beginSection(mHandlerCallback.getClass().getName());
                        Log.i(TAG,"HandlerProxy handleMessage-3");
                        mHandlerCallback.handleMessage(msg);
                    }finally {
                        Trace.endSection();
                    }
                    EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_AFTER);
                }
            }
        }
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_START);
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }

    @Override public void onActivityCreated( Activity activity, Bundle savedInstanceState ) {

    }

    @Override public void onActivityDestroyed( Activity activity ) {
        synchronized (this) {
            if (activity == mActivity) {
                mHandlerCallback = null;
                mActivity = null;
                // Each cached message is reported as EVENT_CLEAR and discarded without ever being
                // delivered.
                if (mMessages.size() != 0){
                    for ( Iterator<Map.Entry<Integer, Message>> it = mMessages.entrySet().iterator();
                          it.hasNext(); ) {
                        Map.Entry<Integer, Message> entry = it.next();
                        EventButlerImpl.notifyThreadMonitor(entry.getValue(), EventButlerImpl.EVENT_CLEAR);
                        it.remove();
                    }
                }
                Log.i(TAG,"onActivityDestroyed clear");
                mMessages.clear();
                if (mLifecycleMonitor!= null){
                    // Unregisters from whichever source the constructor used, chosen by whether
                    // mLifecycleMonitor was found.
                    mLifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                } else {
                    Log.i(TAG,"HandlerMaid onActivityDestroyed lifecycleMonitor is null !");
                    activity.getApplication().unregisterActivityLifecycleCallbacks(mCallback);
                }
            }
        }
    }

    @Override public void onActivityPaused( Activity activity ) {

    }

    @Override public void onActivityResumed( Activity activity ) {
        synchronized (this) {
            if (activity == mActivity) {
                mIsStoped = false;
                // Replays cached messages straight to the callback on the thread delivering the
                // resume, not through the looper; HashMap order means replay need not follow send
                // order.
                if (mMessages.size() != 0){
                    for ( Iterator<Map.Entry<Integer, Message>> it = mMessages.entrySet().iterator();
                          it.hasNext(); ) {
                        Map.Entry<Integer, Message> entry = it.next();
                        Message msg = entry.getValue();
                        EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_BEFORE);
                        try{
                            // Label is the handler class plus what, e.g.
                            // com.valdanor.im.eventbutler.HandlerMaid$HandlerProxy/7, or the
                            // message's Runnable class when it has one.
                            String traceTag = mHandler.getClass().getName()+"/"+msg.what;
                            if (msg.getCallback() != null){
                                traceTag =  msg.getCallback().getClass().getName();
                            }
                            Trace.beginSection(traceTag);
                            Log.i(TAG,"onActivityResumed handleMessage-1");
                            mHandlerCallback.handleMessage(msg);
                        }finally{
                            Trace.endSection();
                        }
                        EventButlerImpl.notifyThreadMonitor(msg, EventButlerImpl.EVENT_AFTER);
                        it.remove();
                    }
                }
            }
        }
    }

    @Override public void onActivitySaveInstanceState( Activity activity, Bundle outState ) {

    }

    @Override public void onActivityStarted( Activity activity ) {
    }

    @Override public void onActivityStopped( Activity activity ) {
        synchronized (this) {
            if (activity == mActivity) {
                // Only stopping sets the flag; pausing leaves delivery running.
                mIsStoped = true;
            }
        }
    }

    /**
     * Null when the constructor saw a finishing activity.
     */
    public Handler toHandler() {
        return mHandler;
    }

}
