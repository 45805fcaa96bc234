/*
 * Listener base where only onDataReceived must be written; errors and progress are ignored unless
 * a subclass overrides them.
 */
package com.valdanor.im.base;

public abstract class ApiEventListenerWrapper<T> implements ApiEventListener<T> {

    @Override
    public abstract void onDataReceived(T data);

    @Override
    public void onException(int code, String msg) {

    }

    @Override
    public void onProgress(Object object, int progress) {

    }

}
