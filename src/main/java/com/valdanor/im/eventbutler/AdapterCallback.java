/*
 * Pairs a typed object with a cancel handle, forwarding cancel and isCanceled to the wrapped
 * callback. Without a callback, cancel does nothing and isCanceled reports false.
 */
package com.valdanor.im.eventbutler;

public class AdapterCallback<T> implements CancelableCallback {

    private T mObject;
    private CancelableCallback mCallback;

    public AdapterCallback(T obj, CancelableCallback callback) {
        this.mObject = obj;
        this.mCallback = callback;
    }

    @Override
    public void cancel() {
        if (this.mCallback != null) {
            this.mCallback.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        if (this.mCallback != null) {
            return this.mCallback.isCanceled();
        }

        return false;
    }

    public T asInterface() {
        return mObject;
    }
}
