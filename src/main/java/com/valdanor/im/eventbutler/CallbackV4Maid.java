/*
 * Does for a support Fragment what CallbackMaid does for an Activity. A proxy's calls reach the
 * delegate while the fragment is started, are stored in mActions after it stops, and are replayed
 * on resume. Lifecycle events come from a headless LifeCycleV4Fragment added as a child of the
 * host fragment under FRAGMENT_TAG. Maids created for the same host share that child, which
 * forwards onStop, onResume and onDestroyView to each maid in its list. onDestroyView, cancel or
 * unbindEventBulter detaches the maid from the child and drops the delegate, after which calls
 * return null.
 */
package com.valdanor.im.eventbutler;

import android.os.Trace;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;


import com.valdanor.im.common.utils.CommonUtils;
import com.valdanor.im.doraemon.Doraemon;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CallbackV4Maid implements InvocationHandler, CancelableCallback {

    private Object mDelegate;
    /**
     * Kept so hashCode still answers after handleUnBind clears mDelegate.
     */
    private int mHashCode;
    private boolean mIsStoped = false;
    private boolean mIsCanceled;
    private Fragment mFragment;
    private Map<ActionKey, Action> mActions = new HashMap();
    private LifeCycleV4Fragment mLifeCycleFragment;
    /**
     * Random per class load and shared by every maid, so maids of the same host look up the same
     * child tag.
     */
    private static final String FRAGMENT_TAG = UUID.randomUUID().toString();

    public CallbackV4Maid(Object object, Fragment fragment) {
        // A null or detached fragment binds nothing; the proxy then returns null for calls and 0
        // for hashCode.
        if (fragment != null && !fragment.isDetached()) {
            mDelegate = object;
            mFragment = fragment;
            if (null != mDelegate) {
                mHashCode = mDelegate.hashCode();
            }

            if (mFragment != null && mFragment.getChildFragmentManager() != null) {
                if (mFragment.getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
                    mLifeCycleFragment = new LifeCycleV4Fragment();
                    // A newly created child has not stopped yet, so there is no stopped state to
                    // copy.
                    mLifeCycleFragment.addMaid(this, false);
                    mFragment.getChildFragmentManager().beginTransaction().add(mLifeCycleFragment, FRAGMENT_TAG).commitAllowingStateLoss();
                    // Running the transaction now makes the child findable by tag at once, so a
                    // second maid created on the same host right afterwards reuses it.
                    mFragment.getChildFragmentManager().executePendingTransactions();
                } else {
                    Fragment fragmentLife = mFragment.getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                    if (fragmentLife instanceof LifeCycleV4Fragment) {
                        mLifeCycleFragment = (LifeCycleV4Fragment) fragmentLife;
                        // Joining a child that is already stopped puts this maid in the stopped
                        // state at once, so its calls are queued until the next resume.
                        mLifeCycleFragment.addMaid(this, true);
                    }
                }
            }
        }
    }

    /**
     * Each queued call is traced and removed only on success; outside release mode the first
     * failure stops the loop and keeps the rest.
     */
    private void handleResumeActions() {
        synchronized (this) {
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


    /**
     * Leaves the child's list before dropping references, so the child stops forwarding events to
     * this maid.
     */
    private void handleUnBind() {
        synchronized (this) {
            if (mLifeCycleFragment != null) {
                mLifeCycleFragment.removeMaid(this);
            }
            mLifeCycleFragment = null;
            mDelegate = null;
            mFragment = null;
            mActions.clear();
        }
    }

    private void onResume() {
        // Calls arriving after this point run directly instead of being queued.
        mIsStoped = false;
        handleResumeActions();
    }

    @Override
    public void cancel() {
        CommonUtils.throwExceptionNotMainThreadNoneRelease();

        if (mIsCanceled) {
            return;
        }

        mIsCanceled = true;
        handleUnBind();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String mName = method.getName();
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

        if (mDelegate instanceof CallbackUnbinder) {
            if ("unbindEventBulter".equals(mName)) {
                // Handled here for a CallbackUnbinder delegate and never forwarded to it.
                handleUnBind();
                return null;
            }
        }

        try {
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
                // While the child fragment is stopped, the call is only recorded and the caller
                // gets null.
                mActions.put(new ActionKey(method.toGenericString()), new Action(method, args));
                return null;
            }
        }

        try {
            // Delegate exceptions come wrapped by Method.invoke; outside release mode they are
            // rethrown, in release the call returns null.
            return method.invoke(mDelegate, args);
        } catch (Throwable e) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Triggered from the child's onDestroyView, so the maid unbinds when the host's view goes
     * away.
     */
    private void onDestroy() {
        handleUnBind();
    }

    private void onStopped() {
        synchronized (this) {
            mIsStoped = true;
        }
    }

    @Override
    public boolean isCanceled() {
        return mIsCanceled;
    }

    /**
     * Headless child fragment that relays its own lifecycle to the maids of its host.
     */
    public static class LifeCycleV4Fragment extends Fragment {

        private List<CallbackV4Maid> mList = new ArrayList<>();
        /**
         * Remembered so that a maid joining later inherits the stopped state through addMaid.
         */
        private boolean mIsStopped = false;

        public void addMaid(CallbackV4Maid maid, boolean isReAdd) {
            // A maid already in the list is not added twice.
            if (maid != null && !mList.contains(maid)) {
                mList.add(maid);
                if (isReAdd && mIsStopped) {
                    maid.onStopped();
                }
            }
        }

        public void removeMaid(CallbackV4Maid maid) {
            mList.remove(maid);
        }


        @Override
        @NonNull
        public CreationExtras getDefaultViewModelCreationExtras() {
            return CreationExtras.Empty.INSTANCE;
        }

        @Override
        public void onStop() {
            super.onStop();
            mIsStopped = true;
            // Iterates from the end so a maid that removes itself during the loop does not cause
            // the next one to be skipped.
            for (int i = mList.size() - 1; i >= 0; i--) {
                mList.get(i).onStopped();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            mIsStopped = false;
            for (int i = mList.size() - 1; i >= 0; i--) {
                mList.get(i).onResume();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Each onDestroy removes that maid from mList through handleUnBind, and counting down
            // keeps the index valid. For [m0, m1], i=1 removes m1, then i=0 removes m0, and the
            // list ends empty.
            for (int i = mList.size() - 1; i >= 0; i--) {
                mList.get(i).onDestroy();
            }
        }
    }
}
