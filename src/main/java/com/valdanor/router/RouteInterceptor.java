package com.valdanor.router;

import androidx.annotation.NonNull;

/**
 * 路由拦截器：返回 true 表示请求已被处理，不再继续路由。
 */
public interface RouteInterceptor {
    boolean intercept(@NonNull Object source, @NonNull RouteRequest request);
}
