package com.valdanor.pinduoduo.effectservice.interfaces;

import androidx.annotation.Nullable;

/**
 * Result of an effect-service request: the parsed answer, or an error code and message.
 */
public interface EffectServiceHttpCallBack<T> {
    void onResponseSuccess(int code, @Nullable T result);

    void onResponseError(int code, @Nullable String errorMsg);
}
