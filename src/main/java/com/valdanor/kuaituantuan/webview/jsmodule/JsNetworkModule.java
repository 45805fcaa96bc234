/*
 * Bridge module JSNetwork lets page scripts make HTTP requests through OkHttp. request checks
 * method and url, resolves a relative url against the app host, and moves the data JSON into the
 * query string for methods that take no body. It then copies headers, picks one of two shared
 * clients and enqueues the call; the reply carries the status code and the body text. A
 * per-request timeout in milliseconds travels in the request tag, and TimeoutInterceptor, added by
 * createHttpClientBuilder, reads it back on each call. isAppHost decides which client is used and
 * whether an anti-token header may be added.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

import org.json.JSONObject;

import app.callback2.ResultListener;
import app.net.retrofit.HeaderInterceptor;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.report.PmmReporter;
import platform.adapters.SecureUtils;

@JsGlobalModule(JsNetworkModule.JS_MODULE_NAME)
public class JsNetworkModule {
    static final String JS_MODULE_NAME = "JSNetwork";

    /**
     * Removes every backslash, not only escape prefixes, so {\"a\":1} becomes {"a":1}. Null or
     * empty input is returned as it is.
     */
    public static String removeBackslashes(String bodyStr) {
        return TextUtils.isEmpty(bodyStr) ? bodyStr : bodyStr.replaceAll("\\\\", "");
    }

    /**
     * Absolute http urls pass through unchanged. Otherwise the host is prefixed, with a slash
     * added only when one is missing, so api/x and /api/x both become host + /api/x.
     */
    public final String resolveUrl(String url) {
        if (HttpConfig.isHttpUrl(url)) {
            return url;
        }
        if (url.startsWith("/")) {
            return HttpConfig.getHost() + url;
        }
        return HttpConfig.getHost() + "/" + url;
    }

    public final String appendGetQuery(String urlStr, String bodyStr, String method) {
        if (!TextUtils.isEmpty(bodyStr) && !HttpMethod.permitsRequestBody(method)) {
            try {
                String unescapedBody = removeBackslashes(bodyStr);
                Uri.Builder builder = Uri.parse(urlStr).buildUpon();
                JSONObject bodyJsonObject = new JSONObject(unescapedBody);
                Iterator<String> iterator = bodyJsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = bodyJsonObject.get(key);
                    // Empty keys are skipped. org.json's get returns JSONObject.NULL rather than
                    // null for JSON null, so such values are appended as the text null.
                    if (!TextUtils.isEmpty(key) && value != null) {
                        builder.appendQueryParameter(key, value.toString());
                    }
                }
                return builder.build().toString();
            } catch (Throwable t) {
                Log.printErrorStackTrace(JS_MODULE_NAME, "tryParseGetMethodBody", t);
                return urlStr;
            }
        }
        return urlStr;
    }

    @JsInterface
    public void request(final BridgeRequest request, final ResultListener callback) {
        // The order of checks sets the error code: an empty method gives -40001, an empty url
        // -40002 and an empty final url -40003. Each returns before any network work starts.
        String method = request.optString("method");
        if (TextUtils.isEmpty(method)) {
            callback.onResult(-40001, null);
            return;
        }
        final String urlStr = request.optString("url");
        if (TextUtils.isEmpty(urlStr)) {
            callback.onResult(-40002, null);
            return;
        }
        final String resolvedUrl = resolveUrl(urlStr);
        String bodyStr = request.optString("data");
        // Upper-casing lets OkHttp's exact-name checks recognise a method given as get, so it is
        // treated as GET.
        String upperMethod = method.toUpperCase();
        final String realUrlStr = appendGetQuery(resolvedUrl, bodyStr, upperMethod);
        if (TextUtils.isEmpty(realUrlStr)) {
            callback.onResult(-40003, null);
            return;
        }
        HttpUrl url = HttpUrl.parse(realUrlStr);
        final Request.Builder builder = new Request.Builder().url(url);
        final JSONObject headers = request.optJSONObject("headers");
        if (headers != null) {
            Iterator<String> iterator = headers.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // header() replaces any earlier value with the same name, so the anti-token set
                // below overrides a value supplied by the page.
                builder.header(key, headers.optString(key));
            }
        }
        RequestBody requestBody = null;
        // Methods that allow a body always get one: the raw data string, without the backslash
        // removal used for query strings, or empty when data is absent, with no content type set.
        String requestBodyStr = bodyStr == null ? "" : bodyStr;
        if (HttpMethod.permitsRequestBody(upperMethod)) {
            requestBody = RequestBody.create(null, requestBodyStr);
        }
        builder.method(upperMethod, requestBody);
        final boolean appHost = isAppHost(url);
        // anti-token is added only when the url is an app host and the page sets force_anti_token.
        if (appHost && request.optBoolean("force_anti_token", false)) {
            builder.header("anti-token", SecureUtils.getDeviceInfo(AppContextHolder.getContext()));
        }
        // The timeout travels in the request tag and is applied by TimeoutInterceptor
        builder.tag(request.optLong("timeout"));
        // App hosts go through the api client unless the page sets clean; every other host uses
        // the basic client.
        OkHttpClient client = (!appHost || request.optBoolean("clean", false)) ? ShareHttpClients.INSTANCE.getBasicClient() : ShareHttpClients.INSTANCE.getApiClient();
        Log.i(JS_MODULE_NAME, "start BridgeRequest request: urlStr:%s", realUrlStr);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(JsNetworkModule.JS_MODULE_NAME, "urlStr:%s,IOException:%s", realUrlStr, e);
                if (e instanceof SSLPeerUnverifiedException) {
                    ToastUtils.showDefaultToast();
                }
                callback.onResult(-40057, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Map<String, Object> map = new HashMap<>();
                map.put("status", response.code());
                ResponseBody responseBody = response.body();
                String responseStr;
                // A missing body is reported as an empty string. Failing to read the body replies
                // -40057, the same code as a transport failure, and sends no status.
                if (responseBody == null) {
                    responseStr = "";
                } else {
                    try {
                        responseStr = responseBody.string();
                    } catch (IOException e) {
                        Log.e(JsNetworkModule.JS_MODULE_NAME, "urlStr:%s,IOException:%s", realUrlStr, e);
                        callback.onResult(-40057, null);
                        return;
                    }
                }
                map.put("response", responseStr);
                try {
                    Log.i(JsNetworkModule.JS_MODULE_NAME, "onResponse, urlStr:%s, bodyStr.length:%s", realUrlStr, responseStr.length());
                    // Bodies longer than 20971520 characters (20 × 1024 × 1024) have their length
                    // reported, but they are still delivered to the page.
                    if (responseStr.length() > 20971520) {
                        PmmReporter.reportCustomLongValue(90692L, "custom_JSNetwork", responseStr.length());
                    }
                    callback.onResult(0, map);
                } catch (Throwable t) {
                    Log.printErrorStackTrace(JsNetworkModule.JS_MODULE_NAME, "onResponse", t);
                }
            }
        });
    }

    /**
     * Returns true when the url's host equals the host of HttpConfig.getHost(), is a known host
     * per HttpConfig, or is in HeaderInterceptor.SAFE_HOSTS. A null url is never an app host.
     */
    private static boolean isAppHost(HttpUrl url) {
        HttpUrl appUrl = HttpUrl.parse(HttpConfig.getHost());
        return url != null && (appUrl != null && appUrl.host().equals(url.host())
                || HttpConfig.isKnownHost(url.host()) || HeaderInterceptor.SAFE_HOSTS.contains(url.host()));
    }

    public static OkHttpClient.Builder createHttpClientBuilder() {
        // Defaults are 30 seconds each for connect, read and write, with retry on connection
        // failure. TimeoutInterceptor can replace these for a single call.
        return new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).retryOnConnectionFailure(true).addInterceptor(new TimeoutInterceptor());
    }

    /**
     * Reads the Long tag set by request and, when it is positive, applies it as the connect, read
     * and write timeout in milliseconds for that call only. For example, a tag of 5000 gives 5
     * seconds per phase, and a tag of 0 keeps the client defaults.
     */
    public static class TimeoutInterceptor implements Interceptor {
        public TimeoutInterceptor() {
        }

        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            int timeout = ((Long) request.tag()).intValue();
            if (timeout > 0) {
                return chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS).withReadTimeout(timeout, TimeUnit.MILLISECONDS).withWriteTimeout(timeout, TimeUnit.MILLISECONDS).proceed(request);
            }
            return chain.proceed(request);
        }
    }
}
