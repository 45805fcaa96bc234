/*
 * Sends a route URI's path, with one leading slash removed, down one of two branches. Http URIs
 * and .html paths with no registered Router route go to the web_page route. Other paths are looked
 * up in AptHub.routeTable and resolved by reflection: Activity classes start directly, with query
 * parameters merged into the extras, while Fragment classes go to new_page with the class name as
 * target. While logged in but not yet initialized, each call also posts a heartbeat on a
 * background pool.
 */
package com.valdanor.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.kuaituantuan.webview.HeartbeatApi;
import com.valdanor.kuaituantuan.webview.HeartbeatReq;

import app.abtest.NetworkConfig;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.net.retrofit.RetrofitManager;

import app.info.KttAppInfo;
import app.info.LoginSession;

public class ComponentInterceptor implements RouteInterceptor {
    private static final String WEB_ROUTE_SUFFIX = ".html";
    /**
     * Extras key: its presence makes tryFillWebUrl copy extras into web query parameters, and a
     * boolean true with an Activity context selects startActivityForResult.
     */
    private static final String FLUTTER_SOURCE = "FLUTTER_SOURCE";
    private static final String TAG = "ComponentInterceptor";

    /**
     * 心跳上报
     */
    private final ExecutorService cachedPool = Executors.newCachedThreadPool();

    @Override
    public boolean intercept(Object source, RouteRequest routeRequest) {
        Uri uri = routeRequest.getUri();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        // path is reassigned above, so it is not effectively final; currentPath gives the lambda a
        // copy it can capture, and routing does not wait for the network call.
        if (LoginSession.isLoggedIn() && !LoginSession.initialized) {
            String currentPath = path;
            cachedPool.submit(() -> heartbeat(currentPath));
        }

        Log.i(TAG, "scheme:%s,host:%s,path:%s", scheme, host, path);

        // A path registered with Router wins even if it ends in .html or the URI is http; only
        // unregistered ones go to the web page.
        if (!Router.hasRoute(path) && isWebRouter(uri, path)) {
            webRouter(uri, routeRequest, source);
            return true;
        }

        String className = AptHub.routeTable.get(path);
        Log.i(TAG, "className:%s", className);
        if (TextUtils.isEmpty(className)) {
            return false;
        }

        try {
            Class<Activity> activityClass = Activity.class;
            Class<?> clazz = Class.forName(className);
            if (activityClass.isAssignableFrom(clazz)) {
                // 目标是 Activity
                return tryProcessActivityUri(uri, clazz, source, routeRequest);
            } else if (Fragment.class.isAssignableFrom(clazz) ||
            //有些Fragment是android.app.Fragment
            android.app.Fragment.class.isAssignableFrom(clazz)) {
                // 目标是 Fragment
                parseParams(uri, routeRequest);
                // parseParams has already merged the query into the request extras, so those
                // values reach the host page through with(getExtras()) alongside target.
                Router.build("new_page")
                        .addFlags(routeRequest.getFlags())
                        .with("target", className)
                        .with(routeRequest.getExtras())
                        .requestCode(routeRequest.getRequestCode())
                        .go(from(source));
                Log.i(TAG, "target:%s intercepted ", className);
                return true;
            }
        } catch (ClassNotFoundException e) {
            Log.printErrorStackTrace(TAG, "intercept", e);
        }
        return false;
    }

    public boolean isWebRouter(Uri uri, String path) {
        boolean isHttpScheme = HttpConfig.isHttpUrl(uri.toString());
        boolean endHtml = path.endsWith(WEB_ROUTE_SUFFIX);
        Log.i(TAG, "isWebRouter, isHttpScheme:%s, endHtml:%s", isHttpScheme, endHtml);
        return isHttpScheme || endHtml;
    }

    private void webRouter(Uri uri, RouteRequest request, Object source) {
        Context ctx = from(source);
        String uriString = uri.toString();
        if (!HttpConfig.isHttpUrl(uriString)) {
            uriString = uri.buildUpon()
                    .scheme("https")
                    .authority(NetworkConfig.getRemoteWebHost())
                    .appendQueryParameter("scene_user_no", KttAppInfo.getProxyNo())
                    .build()
                    .toString();
        }
        uriString = tryFillWebUrl(uriString, request);
        PLog.i(TAG, "web_page, urlStr: " + uriString);
        Router.build("web_page")
                .addFlags(request.getFlags())
                .with("url", uriString)
                .with(request.getExtras())
                .go(ctx);
    }

    /**
     * Extras are appended only when FLUTTER_SOURCE is present. An empty url, missing or empty
     * extras, or any error while building returns the input unchanged.
     */
    private String tryFillWebUrl(String url, RouteRequest request) {
        if (TextUtils.isEmpty(url) || request.getExtras() == null || request.getExtras().isEmpty()) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            BaseBundle extras = request.getExtras();
            if (extras.get(FLUTTER_SOURCE) == null) {
                return url;
            }
            Set<String> keySet = extras.keySet();
            for (String key : keySet) {
                Object value = extras.get(key);
                // Parcelables, the marker key, empty keys and null values are skipped, and
                // everything else uses toString; extras {FLUTTER_SOURCE, id=5} add only id=5.
                if (value instanceof Parcelable
                        || TextUtils.equals(key, FLUTTER_SOURCE)
                        || TextUtils.isEmpty(key) || value == null) {
                    continue;
                }
                builder.appendQueryParameter(key, value.toString());
            }
            return builder.build().toString();
        } catch (Throwable t) {
            Log.printErrorStackTrace(TAG, "tryFillWebUrl", t);
        }
        return url;
    }

    private boolean tryProcessActivityUri(Uri uri, Class<?> clazz, Object source, RouteRequest routeRequest) {
        Context ctx = from(source);
        Intent intent = new Intent(ctx, clazz);
        Activity activity = null;
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        } else {
            // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // and from() returns the application context for any non-Activity source.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle extras = routeRequest.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // url 中的参数也放入 extras
        if (uri.getQuery() != null) {
            Log.i(TAG, "tryProcessActivityUri, uri:%s", uri);
            fillBundle(uri, extras);
        }
        intent.putExtras(extras);
        intent.setData(uri);
        intent.addFlags(routeRequest.getFlags());
        // The request code is used only with an Activity context and the marker set to boolean
        // true; plain startActivity returns no result.
        if (activity != null && extras.getBoolean(FLUTTER_SOURCE, false)) {
            activity.startActivityForResult(intent, routeRequest.getRequestCode());
        } else {
            ctx.startActivity(intent);
        }
        return true;
    }

    /**
     * Creates and attaches a Bundle when the request has none, so the later getExtras() call in
     * intercept sees the query values.
     */
    private void parseParams(Uri uri, RouteRequest request) {
        if (uri.getQuery() != null) {
            Bundle extras = request.getExtras();
            if (extras == null) {
                extras = new Bundle();
                request.setExtras(extras);
            }
            fillBundle(uri, extras);
        }
    }

    /**
     * Repeated names become a String array and single ones a String, overwriting any extra with
     * that name; ?a=1&a=2&b=3 gives a=[1,2] and b=3.
     */
    private void fillBundle(Uri uri, Bundle bundle) {
        if (uri == null || uri.getQuery() == null || bundle == null) {
            return;
        }
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        for (String name : queryParameterNames) {
            List<String> stringList = uri.getQueryParameters(name);
            if (stringList.size() > 1) {
                bundle.putStringArray(name, stringList.toArray(new String[0]));
            } else if (stringList.size() == 1) {
                bundle.putString(name, stringList.get(0));
            }
        }
    }

    /**
     * Only an Activity source is used as the context; Fragments and other objects fall back to the
     * application context.
     */
    private Context from(Object source) {
        if (source instanceof Activity) {
            return (Activity) source;
        }
        return AppContextHolder.getContext();
    }

    // 请求心跳
    private void heartbeat(String path) {
        // Failures are logged and swallowed, so a heartbeat error never reaches intercept.
        HeartbeatApi service = RetrofitManager.getInstance().createService(HeartbeatApi.class);
        try {
            Object response = service.sendHeartbeat(new HeartbeatReq(path, KttAppInfo.getDeviceToken())).execute();
            Log.i(TAG, "heartbeat, resp:%s", response);
        } catch (Throwable throwable) {
            Log.printErrorStackTrace(TAG, "heartbeat", throwable);
        }
    }
}
