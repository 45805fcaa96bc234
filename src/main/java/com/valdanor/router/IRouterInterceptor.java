package com.valdanor.router;

import androidx.annotation.NonNull;

/**
 * 在全局拦截器之前调用的路由钩子，由 {@link Router#getIRouterInterceptor()} 创建。
 */
public interface IRouterInterceptor {
    /**
     * 返回 true 表示请求已被处理。
     */
    boolean intercept(@NonNull Object source, @NonNull RouteRequest request);
}
