/*
 * OkHttp interceptor that reads each whole response body as a string. For hosts matched by
 * HttpConfig.getHost, it syncs the server time from the yak-timeinfo header and checks codes. HTTP
 * 424 with error 40001 clears the user id, shows a throttled toast and routes to login. Ban codes
 * found in a 200 body, or sent as the HTTP status, route to a risk page except on chat paths. The
 * body is rebuilt as JSON on every path, because reading it used it up.
 */
package app.net.retrofit;

import android.content.Intent;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.network.HttpConfig;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;
import com.valdanor.router.Router;

import app.info.LoginSession;
import app.thread.HandlerManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class KickOutInterceptor implements Interceptor {

    /**
     * Matched against the JSON error code when the status is 200, and against the HTTP status
     * itself otherwise.
     */
    public static final List<Integer> BAN_ACCOUNT_CODES = Arrays.asList(10001, 960001, 960010, 960011, 960012);
    public static void handleSessionExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        // Throttles the session-expired toast to once per 4 s, using the timestamp shared with
        // HeaderInterceptor's network-error toast.
        if (currentTimeMillis - SharedLongHolder.getValue() > 4000L) {
            SharedLongHolder.setValue(currentTimeMillis);
            ToastUtils.showToastMessage("登录过期");
        }
    }
    @Override
    public Response intercept(final Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        final int code = originalResponse.code();
        String host = originalResponse.request().url().host();
        ResponseBody body = originalResponse.body();
        // string() uses up the body stream, so every return path must build a new body from
        // content.
        String content = body.string();
        if (HttpConfig.getHost().contains(host)) {
            // Falls back to the local time when the header is missing. For example, "12345|x" is
            // cut to "12345". Text that is not a number leaves serverTime null, and null is what
            // gets passed to syncNetStamp.
            String address = originalResponse.header("yak-timeinfo", String.valueOf(System.currentTimeMillis()));

            if (address.contains("|")) {
                address = address.split("\\|")[0];
            }
            PLog.i("Network.KickOutInterceptor", "server_time: " + address);
            Long serverTime = null;
            try {
                serverTime = Long.valueOf(address);
            } catch (NumberFormatException ignored) {
            }
            TimeStamp.syncNetStamp(serverTime);
            // Any 424 error code other than 40001 falls through to a plain rebuild at the end.
            if (code == 424) {
                final long errorCode = parseErrorCode(content);
                if (errorCode == 40001L) {
                    LoginSession.setUserId("");
                    HandlerManager.getDispatcherHandler().post(() -> handleSessionExpired());
                    // Opens the login route in a new task and clears the existing task stack.
                    Router.build("login").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).go(AppContextHolder.getContext());
                    return buildJsonResponse(originalResponse, content);
                }
            } else if (code == 200) {
                // The cast to int is needed because BAN_ACCOUNT_CODES holds Integers. The -1
                // returned for a parse failure is not in the list.
                final int errorCode = (int) parseErrorCode(content);
                if (BAN_ACCOUNT_CODES.contains(errorCode)) {
                    Log.i("Network.KickOutInterceptor", "BAN_ACCOUNT_CODE, errorCode: %s", errorCode);
                    return handleBanAccount(originalResponse, content, errorCode);
                }
            } else if (BAN_ACCOUNT_CODES.contains(code)) {
                Log.i("Network.KickOutInterceptor", "BAN_ACCOUNT_CODE, code: %s", code);
                return handleBanAccount(originalResponse, content, code);
            }
        }
        return buildJsonResponse(originalResponse, content);
    }

    public final Response handleBanAccount(Response originalResponse, String content, int errorCode) {
        String path = originalResponse.request().url().encodedPath();
        // Chat paths keep their response and do not route to the risk page.
        if (path.startsWith("/api/prairie/chat")) {
            // 聊天接口不跳转风控页面
            Log.i("Network.KickOutInterceptor", "banAccount, APP_CHAT_PATH:%s", path);
            return buildJsonResponse(originalResponse, content);
        }

        LoginSession.initialized = true;
        // Routes to the risk page with the ban code as a query parameter, clearing the task stack.
        Router.build("wsa_verify_risk.html?ban_account_code=" + errorCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .go(AppContextHolder.getContext());
        return originalResponse.newBuilder()
                .body(ResponseBody.create(MediaType.parse("application/json"), content))
                .build();
    }

    /**
     * Tries "error_code" first, then "errorCode". Returns -1 when the body is not JSON, when
     * neither key exists, or when the value is not numeric.
     */
    public final long parseErrorCode(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject.has("error_code")) {
                return jsonObject.getLong("error_code");
            }
            if (jsonObject.has("errorCode")) {
                return jsonObject.getLong("errorCode");
            }
        } catch (Exception ignored) {}
        return -1L;
    }

    /**
     * The new body is always labelled application/json, whatever the original response type was.
     */
    public final Response buildJsonResponse(Response originalResponse, String content) {
        return originalResponse.newBuilder()
                .body(ResponseBody.create(MediaType.parse("application/json"), content))
                .build();
    }
}
