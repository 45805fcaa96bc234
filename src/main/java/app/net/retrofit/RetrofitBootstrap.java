/*
 * Points the manager at the ServiceLocator preload set as its injected interceptors, then rebuilds
 * its interceptor list and client.
 */
package app.net.retrofit;

import app.registry.ServiceLocator;

public class RetrofitBootstrap {
    public static void setupManager(RetrofitManager manager) {
        // 先注入拦截器集合，再构建客户端
        RetrofitManager.setInjectedInterceptors(manager, ServiceLocator.getPreloadSet());
        RetrofitManager.reinitInterceptors(manager);
    }
}
