package com.valdanor.effect.aipin_wrapper.core;

/**
 * Outcome of loading an algorithm engine and its model.
 */
public interface IAipinInitAndWaitCallback {
    void initSuccess();

    void initFailed(int errorCode);
}
