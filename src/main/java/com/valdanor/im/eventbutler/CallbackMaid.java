/*
 * Acts as the InvocationHandler of a proxy that forwards calls to a delegate object only while an
 * Activity is in the foreground. It follows that activity's lifecycle through the LIFECYCLE
 * artifact, or through application-level lifecycle callbacks when that artifact is absent. After
 * the activity stops, calls are stored in mActions instead of running, and onActivityResumed
 * replays them. Destroy or cancel drops the delegate, after which calls return null. The stopped
 * flag and the queue are changed under the instance lock.
 */
package com.valdanor.im.eventbutler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Trace;

import com.valdanor.im.common.utils.CommonUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.lifecycle.ActivityLifecycleCallbackCompat;
import com.valdanor.im.lifecycle.ActivityLifecycleCallbacksWrapper;
import com.valdanor.im.lifecycle.LifecycleMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CallbackMaid extends ActivityLifecycleCallbackCompat implements InvocationHandler, CancelableCallback {

    private static final String TAG = "CallbackMaid";
    private Object mDelegate;
    private Activity mActivity;
    /**
     * Captured at construction so the proxy still answers hashCode after the delegate is dropped.
     */
    private int mHashCode;
    private boolean mIsStoped = false;
    private boolean mIsCanceled;
    /**
     * Pending calls, keyed by an ActionKey built from the method's generic signature.
     */
    private Map<ActionKey, Action> mActions = new HashMap();
    LifecycleMonitor mLifecycleMonitor;

    public CallbackMaid(Object object, Activity activity) {
        // With a null or finishing activity nothing is bound: the delegate stays null, so the
        // proxy returns null for calls and 0 for hashCode.
        if (activity != null && !activity.isFinishing()) {
            mDelegate = object;
            mActivity = activity;
            if (null != mDelegate) {
                mHashCode = mDelegate.hashCode();
            }
            // The LIFECYCLE artifact is preferred; unbindCallback unregisters from whichever
            // source was chosen here.
            mLifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");

            if (mLifecycleMonitor != null) {
                mLifecycleMonitor.registerActivityLifecycleCallbacks(this);
            } else {
                // mCallback is the superclass field, kept so unbindCallback can unregister the
                // same wrapper.
                mCallback = new ActivityLifecycleCallbacksWrapper(this);
                mActivity.getApplication().registerActivityLifecycleCallbacks(mCallback);
            }
        }
    }

    private void unbindCallback(Activity activity) {
        synchronized (this) {
            // Only the bound activity unbinds. After the first unbind mActivity is null, so later
            // events for any real activity are ignored.
            if (activity == mActivity) {
                mDelegate = null;
                mActivity = null;
                mActions.clear();
                if (mLifecycleMonitor != null) {
                    mLifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                } else if (activity != null) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(mCallback);
                }
            }
        }
    }

    @Override
    public void cancel() {
        CommonUtils.throwExceptionNotMainThreadNoneRelease();

        if (mIsCanceled) {
            return;
        }

        mIsCanceled = true;
        unbindCallback(mActivity);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String mName = method.getName();
        // Two proxies are equal only when their handlers are equal, which for this class means the
        // same instance; any non-proxy argument gives false.
        if ("equals".equals(mName) && (args != null && args.length > 0)) {
            if (args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
                InvocationHandler hander1 = Proxy.getInvocationHandler(proxy);
                InvocationHandler hander2 = Proxy.getInvocationHandler(args[0]);
                return hander1.equals(hander2);
            } else {
                return false;
            }
        }

        if (mDelegate == null) {
            if ("hashCode".equals(mName)) {
                return mHashCode;
            }

            return null;
        }

        // For a CallbackUnbinder delegate, unbindEventBulter is handled here and never reaches the
        // delegate.
        if (mDelegate instanceof CallbackUnbinder) {
            if ("unbindEventBulter".equals(mName)) {
                unbindCallback(mActivity);
                return null;
            }
        }

        try {
            // hashCode and toString skip the queue, so they answer even while stopped. In release
            // mode a failure here falls through to the general path below.
            if ("hashCode".equals(mName) || "toString".equals(mName)) {
                return method.invoke(mDelegate, args);
            }
        } catch (Throwable rte) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(rte);
            }
            rte.printStackTrace();
        }

        synchronized (this) {
            if (mIsStoped) {
                // While stopped, the call is only recorded and the caller gets null.
                mActions.put(new ActionKey(method.toGenericString()), new Action(method, args));
                return null;
            }
        }

        try {
            // Method.invoke wraps the delegate's exceptions in InvocationTargetException. Outside
            // release mode that is rethrown inside a RuntimeException; in release the call returns
            // null.
            return method.invoke(mDelegate, args);
        } catch (Throwable e) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            if (activity == mActivity) {
                mIsStoped = false;
                if (mActions.size() != 0) {
                    Iterator<Map.Entry<ActionKey, Action>> iterator = mActions.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<ActionKey, Action> entry = iterator.next();
                        Action action = entry.getValue();
                        // 执行失败的动作保留，等待下次恢复时重试
                        try {
                            try {
                                Trace.beginSection(mDelegate.getClass().getName() + "." + action.mMethod.getName());
                                action.mMethod.invoke(mDelegate, action.mArgs);
                            } finally {
                                Trace.endSection();
                            }
                            // Removed only after a successful call; outside release mode the first
                            // failure stops the replay and leaves the rest queued.
                            iterator.remove();
                        } catch (Throwable ex) {
                            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                                throw new RuntimeException(ex);
                            }
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (this) {
            if (activity == mActivity) {
                // Pausing alone does not queue calls; only this stopped flag does.
                mIsStoped = true;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public boolean isCanceled() {
        return mIsCanceled;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroy events for other activities change nothing, because unbindCallback compares
        // against mActivity.
        unbindCallback(activity);
    }
}
