package com.valdanor.pinduoduo.arch.config.exception;

import androidx.annotation.NonNull;

import java.io.IOException;
import androidx.annotation.Nullable;

/**
 * 配置升级失败；strategy 决定同一版本之后是暂停再试（SLEEP）还是不再尝试（NO_MORE）。
 */
public class FrozenUpgradeException extends IOException {
    @NonNull
    public final ErrorCode errorCode;
    @NonNull
    public final RetryStrategy strategy;
    @Nullable
    public final String errMsg;

    public FrozenUpgradeException(@NonNull ErrorCode errorCode, @NonNull RetryStrategy strategy, @Nullable String errMsg) {
        super(errMsg);
        this.errorCode = errorCode;
        this.strategy = strategy;
        this.errMsg = errMsg;
    }

    /**
     * 未指明重试策略的失败按 SLEEP 处理。
     */
    @NonNull
    public static FrozenUpgradeException create(@NonNull ErrorCode errorCode, @Nullable String errMsg) {
        return create(errorCode, RetryStrategy.of(RetryStrategy.StrategyCode.SLEEP), errMsg);
    }

    @NonNull
    public static FrozenUpgradeException create(@NonNull ErrorCode errorCode, @NonNull RetryStrategy strategy, @Nullable String errMsg) {
        return new FrozenUpgradeException(errorCode, strategy, errMsg);
    }

    @NonNull
    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
