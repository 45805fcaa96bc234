/*
 * OkHttp interceptor that adds shared headers to every outgoing request. For allow-listed hosts it
 * also adds device and token headers, a proxy number query parameter, and signature headers
 * computed over the path, query and JSON body. It then continues the chain. When a known host
 * fails with a DNS or timeout error, it posts a throttled network-error toast and rethrows.
 */
package app.net.retrofit;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.network.BaseResponseHandler;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.kuaituantuan.network.NetDebugManager;

import app.info.KttAppInfo;
import app.info.LoginSession;
import app.info.SubAccountStore;
import app.secure.info.ApiSignHelper;
import app.thread.HandlerManager;
import app.foundation.Foundation;
import platform.adapters.SecureUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HeaderInterceptor implements Interceptor {


    /**
     * Compared with the URL authority, not the bare host, so an explicit port makes a listed host
     * miss.
     */
    public static final List<String> SAFE_HOSTS = Arrays.asList(
            "alpha.example",
            "bravo.example",
            "charlie.example",
            "delta.example",
            "echo.example",
            "foxtrot.example"
    );
    /**
     * Filled from HttpConfig.getTargetDomain on the first isSafeHost call, and never refreshed
     * after that.
     */
    public static String configuredHost = null;
    /**
     * Requests to these exact encoded paths never get the Ws-Proxy-Uin header.
     */
    public static final List<String> PROXY_SKIP_PATHS = Arrays.asList(
            "/api/ws/user/sub_account/owner_list",
            "/api/ws/user/auto_login",
            "/api/ws/user/record_device_info",
            "/api/vico/ktt/remove"
    );

    public static boolean isJsonContentType(String contentType) {
        // Exact string match, so "application/json; charset=utf-8" fails here. isJsonMediaType
        // covers such variants by comparing type and subtype only.
        return TextUtils.equals(contentType, "application/json;charset=UTF-8");
    }

    public static boolean isJsonMediaType(MediaType mediaType) {
        if (mediaType == null) return false;
        return "application".equalsIgnoreCase(mediaType.type())
                && "json".equalsIgnoreCase(mediaType.subtype());
    }

    public static boolean isSafeHost(String host) {
        if (configuredHost == null) {
            configuredHost = HttpConfig.getTargetDomain();
        }
        return SAFE_HOSTS.contains(host) || host.equals(configuredHost);
    }

    public final BaseResponseHandler headerBuilder = new BaseResponseHandler();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Mock headers are applied first, so every later header lookup sees them.
        originalRequest = NetDebugManager.getInstance().applyMockHeaders(originalRequest);
        // Lowercased host, used only to classify failures in the catch block.
        final String urlHost = originalRequest.url().host().toLowerCase();
        // Starts from the common headers. Later header() calls replace a value, while addHeader()
        // calls append one.
        Request.Builder builder = headerBuilder.addCommonHeaders(originalRequest);
        String host = Uri.parse(originalRequest.url().toString()).getAuthority();
        String accessToken = LoginSession.getAccessToken();
        boolean isSafeDomain = false;
        if (isSafeHost(host)) {
            isSafeDomain = true;
            builder.header("anti-token", SecureUtils.getDeviceInfo(AppContextHolder.getContext()));
            builder.header("AccessToken", accessToken);
        }

        // 未指定 Content-type 时默认使用 JSON
        String contentType = originalRequest.headers().get("Content-type");
        // The defaulted value is also kept in contentType, so it decides later whether the body is
        // read for signing.
        if (contentType == null || contentType.isEmpty()) {
            contentType = "application/json;charset=UTF-8";
            builder.addHeader("Content-type", "application/json;charset=UTF-8");
        }
        // 灰度环境请求添加 X-Canary-Staging 头
        if (KttAppInfo.isBridgeReady()) {
            builder.addHeader("X-Canary-Staging", "staging");
        }
        final String currentProxyNo = KttAppInfo.getProxyNo();
        // Host-Id is added only when the caller has not set one.
        if (TextUtils.isEmpty(originalRequest.headers().get(("Host-Id")))) {
            builder.addHeader("Host-Id", currentProxyNo);
        }
        HttpUrl httpUrl = originalRequest.url();
        // proxy_no is added only for an allow-listed host, when the proxy number is not the
        // logged-in user and the URL has no proxy_no yet. The signature below uses this updated
        // URL, so the added parameter is covered.
        if (!LoginSession.isCurrentUserNo(currentProxyNo) && isSafeDomain && TextUtils.isEmpty(httpUrl.queryParameter("proxy_no"))) {
            httpUrl = httpUrl.newBuilder().addQueryParameter("proxy_no", currentProxyNo).build();
            builder.url(httpUrl);
        }
        // 聊天接口使用 type = 9，其余使用 18
        if (TextUtils.isEmpty(originalRequest.headers().get("User-Type"))) {
            // Paths under /api/ktt_chat get User-Type 9, and all others get 18, unless the request
            // already sets one.
            if (originalRequest.url().encodedPath().startsWith("/api/ktt_chat")) {
                builder.addHeader("User-Type", "9");
            } else {
                String userType = "18";
                builder.addHeader("User-Type", userType);
            }
        }
        // 当前 uin 与主账号 uin 不同时附加代理 uin
        if (!SubAccountStore.getSubAccountUin().equals("") && !LoginSession.getUin().equals(LoginSession.getUinFromStore()) && !PROXY_SKIP_PATHS.contains(originalRequest.url().encodedPath())) {
            builder.addHeader("Ws-Proxy-Uin", LoginSession.getUin());
            PLog.i("Network.HeaderInterceptor", "currentUin : " + LoginSession.getUin() + " mainUin : " + LoginSession.getUinFromStore());
        }

        Log.i(
                "Network.HeaderInterceptor",
                "url:%s, ETag:%s, contentType:%s, UID:%s, getProxyNo:%s, isSafeDomain:%s",
                httpUrl.toString(),
                KttAppInfo.getPddId(),
                contentType,
                LoginSession.getUserId(),
                currentProxyNo,
                isSafeDomain
        );

        /**
         * 做签名，只需要对域名白名单进行签名
         */
        if (isSafeDomain) {
            // java.net.URI.getQuery returns the decoded query, so the signature covers the decoded
            // form.
            String queryString = null;
            String query = httpUrl.uri().getQuery();
            if (query != null) {
                queryString = query;
            }
            String bodys = "";
            RequestBody body = originalRequest.body();
            // Only a JSON body, judged by its media type or by the content-type string, is written
            // to a buffer and signed. Any other body is signed as an empty string.
            if (body != null && (isJsonMediaType(body.contentType()) || isJsonContentType(contentType))) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                bodys = buffer.readUtf8();
            }
            final String path = httpUrl.encodedPath();
            final Map<String, String> headersMap = new HashMap<>();
            // generateSign fills headersMap, and every entry is then added to the request as a
            // header.
            ApiSignHelper.generateSign(accessToken, path,
                    queryString == null ? null : queryString.getBytes(),
                    bodys.getBytes(), false, headersMap);
            Set<String> keys = headersMap.keySet();
            Log.i("Network.HeaderInterceptor", "headersMap:%s, keys.size:%s", headersMap, keys.size());
            for (String key : keys) {
                builder.addHeader(key, headersMap.get(key));
            }
        }
        try {
            return chain.proceed(builder.build());
        } catch (Exception e) {
            PLog.e("Network.HeaderInterceptor", "exception: " + e);
            // Only known hosts with UnknownHostException or SocketTimeoutException raise the
            // toast. Other hosts are just logged.
            if (HttpConfig.isKnownHost(urlHost)) {
                if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                    PLog.e("Network.HeaderInterceptor", "network error: " + e);
                    // The toast is posted to the dispatcher handler instead of being shown on the
                    // network thread.
                    HandlerManager.getDispatcherHandler().post(() -> reportNetworkError());
                }
            } else {
                PLog.e("Network.HeaderInterceptor", "exception, urlHost: " + urlHost);
            }
            // The original exception is rethrown, so callers still see the failure.
            throw e;
        }
    }


    /**
     * Shows the toast only while the app is in the foreground and more than 6 s after the stored
     * timestamp. KickOutInterceptor shares the same timestamp for its 4 s session-expired toast,
     * so either toast holds back the other.
     */
    public static void reportNetworkError() {
        if (Foundation.getInstance().getTools().isForeground()
                && System.currentTimeMillis() - SharedLongHolder.getValue() > 6000L) {
            SharedLongHolder.setValue(System.currentTimeMillis());
            ToastUtils.showToastMessage("网络错误");
        }
    }
}
