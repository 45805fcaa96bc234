/*
 * Process-wide singleton that starts and stops the native Titan networking layer. onCreate loads
 * the native library, builds the ServiceStub on a network-thread handler and sets it as the native
 * callback target. It then initializes the native logic and subscribes to network-change events.
 * onDestroy stops the native side, destroys the local proxy and unsubscribes. The stored context
 * doubles as the started flag, so repeated onCreate calls report success and repeated onDestroy
 * calls are ignored; both methods are synchronized on the instance.
 */
package com.valdanor.basiccomponent.titan.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.valdanor.basiccomponent.titan.client.TitanServiceLocalProxy;
import com.valdanor.basiccomponent.titan.connectivity.ConnectionReceiver;
import com.valdanor.basiccomponent.titan.internal.TitanSoManager;
import com.valdanor.basiccomponent.titan.jni.C2Java;
import com.valdanor.basiccomponent.titan.jni.TitanLogic;
import com.valdanor.basiccomponent.titan.thread.ThreadRegistry;
import com.valdanor.basiccomponent.titan.util.TitanUtil;
import com.valdanor.core.log.Logger;

public class TitanNative {
    private static final String TAG = "TitanNative";
    private Context context;
    private ServiceStub stub;
    /**
     * Set only when the listener registration succeeded, so onDestroy unregisters only in that
     * case.
     */
    private boolean receiverRegistered = false;
    private ConnectionReceiver.OnNetworkChangeListener onNetworkChangeListener;
    /**
     * Initialized to true and never assigned anywhere in this class.
     */
    private static boolean invokeAppEventOnSession = true;

    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final TitanNative INSTANCE = new TitanNative();

        private SingletonHolder() {
        }
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized boolean onCreate(@NonNull Context context) {
        // An earlier successful start counts as success, and the new context argument is ignored.
        if (this.context != null) {
            Logger.i(TAG, "onCreate but conext not null, task as onCreate succ");
            return true;
        }

        if (context == null) {
            Logger.e(TAG, "onCreate but context is null");
            return false;
        }

        // If the library fails to load, nothing has been created yet and the call returns false.
        // Because context is still null, a later call can try again.
        if (!TitanSoManager.loadLibrary(context)) {
            return false;
        }

        Handler netThreadHandler = ThreadRegistry.attachHandler(0);

        stub = new ServiceStub(context, netThreadHandler);

        TitanLogic.RegisterNativeXlog("libmarsxlog.so", TitanUtil.isDebugBuild(context) ? 0 : 2);

        C2Java.setCallBack(stub);
        TitanLogic.init(context, netThreadHandler);

        // A failed registration is only logged. The start still succeeds, but network changes are
        // not forwarded to the native logic.
        try {
            onNetworkChangeListener = new ConnectionReceiver.OnNetworkChangeListener() {
                @Override
                public void onNetworkChange(boolean isNetConnected) {
                    TitanLogic.OnNetWorkChanged(isNetConnected);
                }
            };
            ConnectionReceiver.getsIntance().registerNetworkListener(context, onNetworkChangeListener);
            receiverRegistered = true;
        } catch (Throwable e) {
            Logger.e(TAG, "registerReceiver exception:%s", e.toString());
        }

        // The context is stored only after every step above has run, so an early return leaves the
        // instance unstarted.
        this.context = context;
        Logger.i(TAG, "onCreate succ");
        TitanLogic.initAndRegisterTitanAbAndConfig();

        return true;
    }

    public synchronized void onDestroy() {
        if (context == null) {
            Logger.i(TAG, "onDestroy has already called, ignore");
            return;
        }

        // The native logic is stopped before the local proxy is destroyed and the listener
        // removed.
        TitanLogic.Stop();
        TitanServiceLocalProxy.getInstance().destroy();

        if (receiverRegistered) {
            try {
                ConnectionReceiver.getsIntance().unRegisterNetworkListener(onNetworkChangeListener);
            } catch (Throwable e) {
                Logger.e(TAG, "registerReceiver exception:%s", e.toString());
            }
        }
        // Clearing the context lets a later onCreate run the full start sequence again.
        context = null;
        Logger.i(TAG, "titan native destroyed");
    }

    private TitanNative() {
    }

    public static TitanNative getInstance() {
        return TitanNative.SingletonHolder.INSTANCE;
    }

    public static boolean isInvokeAppEventOnSession() {
        return invokeAppEventOnSession;
    }

    /**
     * Null until the first successful onCreate, and not cleared by onDestroy.
     */
    public ServiceStub getStub() {
        return stub;
    }


}
