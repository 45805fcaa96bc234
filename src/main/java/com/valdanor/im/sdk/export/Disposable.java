/*
 * Lets a holder release an object and later ask whether it has been released.
 */
package com.valdanor.im.sdk.export;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
