package com.valdanor.basiccomponent.titan.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 长连接请求失败后能否改走 HTTP 重试：GET 总是可以；POST 只在请求没有发出（scene 非 0）时可以，
 * 以免服务端重复处理。
 */
public class RetryLogicManager {
    private static final RetryLogicManager INSTANCE = new RetryLogicManager();

    @NonNull
    public static RetryLogicManager getInstance() {
        return INSTANCE;
    }

    public boolean canRetry(int scene, @Nullable String url, boolean isPostMethod) {
        if (url == null) {
            return false;
        }
        return !isPostMethod || scene != 0;
    }
}
