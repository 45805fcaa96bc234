/*
 * Performs the router's one-time setup and wraps request building with a start-up timestamp.
 */
package com.valdanor.router;

import android.net.Uri;
import android.os.SystemClock;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.FlutterRouterInterceptor;
import com.valdanor.kuaituantuan.common.base.PageStartUpReport;

/**
 * Router的织入实现：初始化全局拦截器，并在生成路由请求时附带页面启动上报
 */
class RouterLancet {

    private RouterLancet() {
    }

    public static void initRouter() {
        // Must come first: addGlobalInterceptor writes to the list this creates. Interceptors keep
        // the order they are added here.
        Router.initGlobalInterceptors();
        // 注册全局使用的拦截器
        Router.addGlobalInterceptor(new ComponentInterceptor());
        // Flutter页面路由拦截器
        Router.addGlobalInterceptor(new FlutterRouterInterceptor());

        PLog.i("ktt.Router", "init Router ");
    }

    /**
     * 生成一个路由请求，并附带记录了生成时间的页面启动上报对象
     */
    public static IRouter buildWithReport(Uri uri) {
        PageStartUpReport pageStartUpReport = new PageStartUpReport();
        // Stamped before buildRouter runs and attached under the page_start_up_report key, so
        // later stages can measure from this moment.
        pageStartUpReport.naviStart = SystemClock.elapsedRealtime();
        IRouter router = Router.buildRouter(uri);
        router.with("page_start_up_report", pageStartUpReport);
        return router;
    }
}
