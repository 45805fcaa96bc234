package com.valdanor.effect.aipin_wrapper.core;

/**
 * Told when a remote control switch of the AI engine changes.
 */
public interface IAipinControlListener<T> {
    void onChanged(T value);
}
