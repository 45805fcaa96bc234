/*
 * Acts as the static entry point of the routing system: it builds route requests, holds the
 * process-wide global interceptor list, the optional reporter and service rewriter, and answers
 * whether a route name is known. The static initializer hands setup to RouterLancet, which creates
 * the interceptor list before adding to it, so the list exists before any public method runs.
 * Requests from build go through RouterLancet.buildWithReport, which calls back into buildRouter
 * to create a RealRouter. Reporter and rewriter are set at most once each.
 */
package com.valdanor.router;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.router.matcher.AbsMatcher;
import com.valdanor.router.util.RLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 路由系统的入口对象，类加载时初始化全局拦截器
 */
public class Router {
    @NonNull
    public static final String RAW_URI = "raw_uri";

    /**
     * Created lazily by getIRouterInterceptor from sIRouterInterceptorClass; stays null while no
     * class is held or while instantiation fails.
     */
    @Nullable
    private static IRouterInterceptor sIRouterInterceptor;
    // 全局的router拦截器
    @NonNull
    private static List<RouteInterceptor> sGlobalInterceptors;

    @Nullable
    private static Class<IRouterInterceptor> sIRouterInterceptorClass;

    @Nullable
    static ServiceReWrite mServiceReWriter;
    static RouterReporter mRouterReporter;

    static {
        RouterLancet.initRouter();
    }

    /**
     * 生成一个路由请求。
     */
    @NonNull
    public static IRouter build(@NonNull String url) {
        // A null string is passed on as a null Uri rather than rejected.
        return build(url != null ? Uri.parse(url) : null);
    }

    /**
     * 生成一个路由请求。
     */
    @NonNull
    public static IRouter build(@NonNull Uri uri) {
        return RouterLancet.buildWithReport(uri);
    }

    @Nullable
    public static IRouterInterceptor getIRouterInterceptor() {
        // A failed instantiation leaves the field null, so each later call retries and logs again.
        if (sIRouterInterceptor == null) {
            Class<IRouterInterceptor> clz = sIRouterInterceptorClass;
            if (clz != null) {
                try {
                    sIRouterInterceptor = clz.newInstance();
                } catch (Exception e) {
                    RLog.e(e);
                }
            }
        }
        return sIRouterInterceptor;
    }

    /**
     * 不带启动上报的原始路由请求生成，由 {@link RouterLancet} 调用
     */
    static IRouter buildRouter(Uri uri) {
        return new RealRouter().build(uri);
    }

    /**
     * 注册一个URL匹配器。
     */
    public static void registerMatcher(@NonNull AbsMatcher matcher) {
        MatcherRegistry.register(matcher);
    }

    /**
     * 为路由系统设置一个RouterReporter。
     */
    public static void setRouterReporter(@NonNull RouterReporter reporter) {
        // The first reporter wins; later calls only log and keep the existing one.
        if (mRouterReporter != null) {
            RLog.e("RouterReporter has set!");
        } else {
            mRouterReporter = reporter;
        }
    }

    /**
     * 为路由系统设置一个ServiceReWriter。
     */
    public static void setServiceReWriter(@NonNull ServiceReWrite converter) {
        if (mServiceReWriter != null) {
            RLog.e("Router Converter has setted!");
        } else {
            mServiceReWriter = converter;
        }
    }

    /**
     * 移除所有的URL匹配器。
     */
    public static void clearMatcher() {
        MatcherRegistry.clear();
    }

    static void initGlobalInterceptors() {
        sGlobalInterceptors = new CopyOnWriteArrayList<>();
    }

    /**
     * 添加一个全局拦截器。
     */
    public static void addGlobalInterceptor(@NonNull RouteInterceptor interceptor) {
        // Relies on initGlobalInterceptors having run, which the static initializer ensures.
        sGlobalInterceptors.add(interceptor);
    }


    @NonNull
    public static List<RouteInterceptor> getGlobalInterceptors() {
        return sGlobalInterceptors;
    }

    /**
     * 判断路由表或服务表中是否存在该路由。
     */
    public static boolean hasRoute(@NonNull String routeName) {
        return AptHub.routeTable.containsKey(routeName) || ServiceHub.mRouteServiceTable.containsKey(routeName);
    }
}
