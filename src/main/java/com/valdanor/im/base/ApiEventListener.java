/*
 * Callback contract for asynchronous results, carrying received data, an error code with its
 * message, or a progress update.
 */
package com.valdanor.im.base;

public interface ApiEventListener<T> {

    void onDataReceived(T data);

    void onException(int code, String msg);

    void onProgress(Object object, int progress);
}
