/*
 * Router interceptor that sends any URI without a registered native route to the "web_page" route.
 * Before doing so it rewrites the URI to https on the configured web host, keeping the path and
 * query. It returns true when it has redirected and false otherwise.
 */
package com.valdanor.kuaituantuan.webview;

import android.net.Uri;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.host.config.HostConfig;
import com.valdanor.router.RouteInterceptor;
import com.valdanor.router.RouteRequest;
import com.valdanor.router.Router;

public class ComponentInterceptor implements RouteInterceptor {
    private static final String TAG = "Ktt.ComponentInterceptor";

    @Override
    public boolean intercept(Object target, RouteRequest request) {
        Uri uri = request.getUri();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        PLog.e(TAG, "scheme: " + scheme + " host: " + host + " path: " + path);

        // The leading slash is stripped before the lookup, so the path "/goods/detail" is checked
        // as "goods/detail".
        if (!Router.hasRoute(path.startsWith("/") ? path.substring(1) : path)) {
            Uri destUri = uri.buildUpon()
                    .scheme("https")
                    .authority(HostConfig.getWebHost())
                    .build();
            // The flags of the original request are carried over to the web page launch.
            Router.build("web_page")
                    .addFlags(request.getFlags())
                    .with("url", destUri.toString())
                    .go(AppContextHolder.getContext());

            return true;
        }

        return false;
    }
}
