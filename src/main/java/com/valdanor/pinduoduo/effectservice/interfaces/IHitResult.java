package com.valdanor.pinduoduo.effectservice.interfaces;

/**
 * Whether the device is in a server-side white list (or experiment).
 */
public interface IHitResult {
    void onHitSuccess();

    void onHitFail();
}
