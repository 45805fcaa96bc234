package com.valdanor.im.eventbutler;

/**
 * A callback whose delivery can be stopped.
 */
public interface CancelableCallback {

    void cancel();

    boolean isCanceled();
}
