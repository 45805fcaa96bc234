/*
 * Adapts the data SDK's callback interface to an ApiEventListener, relaying each success or error
 * to that listener on the Android main thread. A null listener makes both callbacks do nothing.
 */
package com.valdanor.im.sdk.pdd_main.model;

import android.os.Handler;
import android.os.Looper;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.logger.Log;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;

public class ICallbackWithApiEventListener<T> implements ICallBack<T> {
    private static final String TAG = "ICallbackWithApiEventListener";
    private final ApiEventListener proxy;
    /**
     * Static, so every instance posts to the same main-thread queue; the try blocks below guard
     * only the post itself, not the listener code that runs later.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public ICallbackWithApiEventListener(ApiEventListener proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onError(String code, Object data) {
        try {
            if (proxy != null) {
                // The string error code goes to onException with a fixed 0 as its first argument,
                // and the data object is dropped.
                sHandler.post(()->proxy.onException(0, code));
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "onError", e);
        }
    }

    @Override
    public void onSuccess(T t) {
        try {
            if (proxy != null) {
                sHandler.post(()->proxy.onDataReceived(t));
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "onDataReceived", e);
        }
    }
}
