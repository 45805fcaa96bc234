package com.valdanor.effect.aipin_wrapper.core;

/**
 * How an AI engine runs; value is the code written into the engine's init parameters.
 */
public enum AipinAiMode {
    NORMAL(0),
    LOW_POWER(1),
    HIGH_PERFORMANCE(2);

    public final int value;

    AipinAiMode(int value) {
        this.value = value;
    }
}
