/*
 * Tracks whether the network is available and tells a Glide connectivity listener when that
 * changes. onStart and onStop add and remove one callback on LegacyNetworkUtils. Each callback
 * re-reads availability, and when the result differs from the stored value, the listener is called
 * on the main handler. isConnected is written by the register path, by the callback and by a
 * background task, so each of those reads and writes takes the instance lock. Both register and
 * unregister do nothing while CacheState is active.
 */
package image.monitor;

import android.content.Context;

import androidx.annotation.NonNull;

import app.imageload.CacheState;
import app.network2.Callback2;
import com.melvetor.android.common.util.LegacyNetworkUtils;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import util.HashUtils;
import util.TimeUtils;

public class CustomConnectivityMonitor implements ConnectivityMonitor {

    /**
     * Holds the application context taken from the argument, not the Context passed in.
     */
    private final Context context;

    private final ConnectivityMonitor.ConnectivityListener listener;

    /**
     * Guards against adding networkListener twice and against removing it when it was never added.
     */
    private boolean isRegistered;

    /**
     * Starts as true until register or a callback reads the real state. A callback notifies only
     * when its new reading differs from this value.
     */
    private boolean isConnected = true;

    public CustomConnectivityMonitor(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Kept as a single field instance so unregister passes removeListener the same object that
     * register gave to addListener.
     */
    private final Callback2 networkListener =
            new Callback2() {

                @Override
                public void onChanged() {
                    // Taken before the lock is acquired, so the total logged later includes time
                    // spent waiting for the lock and for the main-thread post.
                    long startTime = TimeUtils.now();

                    synchronized (CustomConnectivityMonitor.this) {
                    boolean wasConnected = isConnected;
                    isConnected = LegacyNetworkUtils.isNetworkAvailable(context);
                    // A final local is needed so the anonymous Runnable below can capture it.
                    final boolean connected = isConnected;
                    long cost = TimeUtils.elapsedSince(startTime);
                    Logger.d("Image.CustomConnectivity", "onNetworkChanged, isConnected:" + connected + ", cost:" + cost);
                    // Example: stored true and reading false posts a call with false. Stored false
                    // and reading false posts nothing, so repeated callbacks with the same state
                    // never reach the listener.
                    if (wasConnected != connected) {
                        // The listener is called from a post to the main handler, not on the
                        // callback thread. The Runnable reports the state seen by this callback.
                        HandlerBuilder.ofMain(ThreadBiz.Image).setAsync().build().post("CustomConnectivityMonitor#onNetworkChanged", new Runnable() {
                            @Override
                            public void run() {
                                //异步线程，耗时随便统计

                                Logger.i("Image.CustomConnectivity", "onNetworkChanged, isConnected:" + connected + ", cost:" + cost + ", total:" + TimeUtils.elapsedSince(startTime));
                                // Runs on the main handler, so the listener always receives
                                // changes on that thread.
                                listener.onConnectivityChanged(connected);
                            }
                        });
                    }
                    }
                }
            };

    @Override
    public void onStart() {
        register();
    }

    /**
     * Returns early when CacheState is active or the listener is already registered. Otherwise it
     * reads the initial state, then adds the change listener.
     */
    private void register() {
        if (CacheState.isActive()) {
            Logger.i("Image.CustomConnectivity", "register return");
            return;
        }
        if (isRegistered) {
            return;
        }

        long startTime = TimeUtils.now();
        // In async mode the first availability read runs on the default executor. The listener is
        // added and isRegistered is set right after submitting that task, without waiting for it,
        // so a change callback may run before the first read. Both take the instance lock, so
        // their reads and writes do not interleave.
        if (HashUtils.isAsyncRegisterEnabled()) {
            ThreadPoolProxy.getInstance().getDefaultExecutor().execute4(ThreadBiz.Image, "CustomConnectivityMonitor#register", new Runnable() {
                @Override
                public void run() {
                    long innerStart = TimeUtils.now();
                    boolean connected;
                    synchronized (CustomConnectivityMonitor.this) {
                        isConnected = LegacyNetworkUtils.isNetworkAvailable(context);
                        connected = isConnected;
                    }
                    long cost = TimeUtils.elapsedSince(innerStart);
                    Logger.i("Image.CustomConnectivity", "register, isConnected:" + connected + ", cost:" + cost + ", total:" + TimeUtils.elapsedSince(startTime));
                }
            });

        } else {
            // Reads availability on the calling thread, so onStart blocks until LegacyNetworkUtils
            // answers.
            synchronized (this) {
                isConnected = LegacyNetworkUtils.isNetworkAvailable(context);
                Logger.i("Image.CustomConnectivity", "register, isConnected:" + isConnected + ", total:" + TimeUtils.elapsedSince(startTime));
            }
        }

        LegacyNetworkUtils.addListener(networkListener);
        // Set only after addListener returns, so an exception there leaves the monitor
        // unregistered.
        isRegistered = true;
    }

    @Override
    public void onStop() {
        unregister();
    }

    /**
     * The listener is not removed here; only onStop removes it.
     */
    @Override
    public void onDestroy() {
        // Do nothing.
    }

    /**
     * Reports whether the change listener is registered, not whether the network is up.
     */
    public boolean isListening() {
        return isRegistered;
    }

    private void unregister() {
        // While CacheState is active this returns without removing anything, so a listener added
        // before that stays added until a later unregister runs while it is inactive.
        if (CacheState.isActive()) {
            Logger.i("Image.CustomConnectivity", "unregister return");
            return;
        }

        if (!isRegistered) {
            return;
        }
        LegacyNetworkUtils.removeListener(networkListener);
        isRegistered = false;
    }


}
