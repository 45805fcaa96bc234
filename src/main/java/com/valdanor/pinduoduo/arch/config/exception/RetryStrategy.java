/*
 * Pairs a retry decision, stop or sleep, with an optional message for the caller.
 */
package com.valdanor.pinduoduo.arch.config.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RetryStrategy {
    public enum StrategyCode {
        NO_MORE,
        SLEEP,
    }

    public StrategyCode strategyCode;

    public String message;

    public RetryStrategy(@NonNull StrategyCode strategyCode, @Nullable String msg) {
        this.strategyCode = strategyCode;
        this.message = msg;
    }


    /**
     * Both factories leave message null; only the public constructor can attach one.
     */
    public static RetryStrategy of(@NonNull StrategyCode code) {
        return new RetryStrategy(code, null);
    }

    public static RetryStrategy noMore() {
        return new RetryStrategy(StrategyCode.NO_MORE, null);
    }
}
