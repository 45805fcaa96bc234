/*
 * Pairs phantom references with callbacks. A background loop waits on the map while it is empty,
 * then blocks on the reference queue and runs the callback of each enqueued reference. The loop
 * leaves its wait only when some thread notifies on the map. Construction also tries to load a
 * native library and records success in soLoaded.
 */
package com.valdanor.pinduoduo.apm.common;

import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import apm.core.PapmLog;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

/**
 * Watch the Finalize of an object.
 * When the object is finalized, the callback will be called.
 */
public class FinalizeWatcher {

    public interface FinalizeCallback {
        void onFinalize();
    }

    public ReferenceQueue<Object> referenceQueue;
    /**
     * Also serves as the monitor for waiting and for running callbacks.
     */
    public Map<PhantomReference, FinalizeCallback> finalizeCallbacks;
    public boolean soLoaded = false;

    public static native void applyFreeFunction(long ptrObj, long ptrFuncFree);

    public FinalizeWatcher() {
        referenceQueue = new ReferenceQueue<>();
        finalizeCallbacks = new HashMap<>();
        try {
            // Catching Throwable covers link errors, so construction and the watcher start go
            // ahead even when loading fails.
            System.loadLibrary("papmCommon");
            soLoaded = true;
            PapmLog.v("FinalizeWatcher", "papmCommon so load success.");
        } catch (Throwable e) {
            PapmLog.w("FinalizeWatcher", "papmCommon so load fail.", e);
        }
        startWatchThread();
    }

    public final void startWatchThread() {
        ThreadPoolProxy.getInstance().getTaskExecutor(SubThreadBiz.AutoCleaner).executeTask("FinalizeWatcher#startWatchThread",
                new Runnable() {
            @Override
            public void run() {
                // The loop never exits; interruptions are only logged.
                while (true) {

                    synchronized (finalizeCallbacks) {
                        if (finalizeCallbacks.isEmpty()) {
                            try {
                                PapmLog.v("FinalizeWatcher", "finalizeCallbacks is empty, wait.");
                                finalizeCallbacks.wait();
                            } catch (InterruptedException e) {
                                PapmLog.w("FinalizeWatcher", "InterruptedException 1", e);
                            }
                        }
                    }

                    PapmLog.v("FinalizeWatcher", "finalizeCallbacks not empty, watch referenceQueue.");

                    try {
                        // Blocks until a reference is enqueued, without holding the map lock, so
                        // other threads can use the map meanwhile.
                        PhantomReference reference = (PhantomReference) referenceQueue.remove();
                        FinalizeCallback callback;
                        synchronized (finalizeCallbacks) {
                            // A reference with no entry yields null and is dropped.
                            callback = finalizeCallbacks.remove(reference);
                            PapmLog.v("FinalizeWatcher", "referenceQueue.remove: " + reference + " callback: " + callback);
                            if (callback != null) {
                                try {
                                    // Runs while holding the map lock; a throwing callback is
                                    // logged so the loop survives.
                                    callback.onFinalize();
                                } catch (Throwable e) {
                                    PapmLog.w("FinalizeWatcher", "onFinalize error.", e);
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        PapmLog.w("FinalizeWatcher", "InterruptedException 2", e);
                    }

                }
            }
        });
    }
}
