/*
 * Wraps another listener and forwards each of the three callbacks to it, doing nothing when the
 * wrapped listener is null. Any Throwable thrown by the wrapped callback is caught and logged
 * under that callback's name, so it never propagates back to the code that delivered the event.
 */
package com.valdanor.im.base;

import com.valdanor.im.logger.Log;

public class ApiEventListenerProxy<T> implements ApiEventListener<T> {

    private static final String TAG = "ApiEventListenerProxy";

    /**
     * Raw type, so a listener of any type argument is accepted and data is handed over without a
     * type check.
     */
    private ApiEventListener proxy;

    public ApiEventListenerProxy(ApiEventListener callback) {
        this.proxy = callback;
    }

    @Override
    public void onDataReceived(T data) {
        try {
            if (proxy != null) {
                proxy.onDataReceived(data);
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "onDataReceived", e);
        }
    }

    @Override
    public void onException(int code, String msg) {
        try {
            if (proxy != null) {
                proxy.onException(code, msg);
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "onException", e);
        }
    }

    @Override
    public void onProgress(Object object, int progress) {
        try {
            if (proxy != null) {
                proxy.onProgress(object, progress);
            }
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "onProgress", e);
        }
    }
}
