package com.valdanor.effect.render_engine_sdk.callbacks;

/**
 * Passed with an effect path; told (through EffectCallbacks.notifyResult) how loading it went.
 */
public interface IEffectCallback {
}
