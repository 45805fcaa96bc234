/*
 * Sends qualifying OkHttp requests over the Titan long link and falls back to the normal
 * short-link chain otherwise. intercept asks LongLinkHelper whether the request qualifies, sends
 * it with a WaitableCallback, and blocks until the callback releases its latch or 12 seconds pass.
 * The callback turns the Titan reply into an OkHttp Response held in an ApiResult, flagging when
 * the short link must be retried. A retry flag, a missing response or body, or a 302 with a
 * Location header sends the request through chain.proceed; otherwise the long-link response goes
 * through proceedWithBody to ResponseHandler.
 */
package app.net.retrofit;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.api.TitanApiCall;
import com.valdanor.basiccomponent.titan.api.TitanApiCallBack;
import com.valdanor.basiccomponent.titan.api.TitanApiErrorCode;
import com.valdanor.basiccomponent.titan.api.TitanApiResponse;
import com.valdanor.basiccomponent.titan.api.exception.TitanApiException;
import com.valdanor.basiccomponent.titan.util.TitanUtil;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.network.NetworkConfigHelper;
import com.valdanor.kuaituantuan.network.ResponseHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;

public class LongLinkInterceptor implements Interceptor {
    /**
     * Paths whose unsuccessful long-link responses are not retried over the short link; onResponse
     * compares only the parsed URL path, so query strings do not affect the match.
     */
    public static final List<String> LONG_LINK_PATHS = Collections.singletonList("/api/sigerus/login_mobile");
    public ResponseHandler retrofitManager = new ResponseHandler();

    /**
     * Reads the whole body as a string, which consumes the response body, so it cannot be read
     * again afterwards. Empty bodies go to handleEmptyBody, everything else to handleResponse with
     * false as the third argument; WebLongLinkInterceptor overrides this to pass true.
     */
    public Response proceedWithBody(Response response, String msg) throws IOException {
        String body = response.body().string();
        if (body == null) {
            body = "";
        }
        Log.i("LongLinkInterceptor", "%s, request url:%s, body.length:%s", msg,
                response.request().url().toString(),
                body.length());

        if (KttAppInfo.isDebugBuild()) {
            Log.d("LongLinkInterceptor", "%s, request url:%s, body:%s", msg,
                    response.request().url().toString(),
                    body);
        }

        // 处理空body的情况
        if (TextUtils.isEmpty(body)) {
            return retrofitManager.handleEmptyBody(response, body);
        }

        return retrofitManager.handleResponse(response, body, false);
    }

    /**
     * Flattens the OkHttp request into the url, method, body string and header map that
     * sendTitanRequest takes; the outcome arrives only through waitableCallback, so the caller
     * must await it.
     */
    public final void sendLongLinkRequest(Request request, WaitableCallback waitableCallback) throws IOException {
        HashMap<String, String> header = new HashMap<>();
        Headers headers = request.headers();
        // The HashMap keeps only the last value for a repeated header name, so two Cookie lines
        // become one entry.
        for (int i = 0; i < headers.size(); i++) {
            header.put(headers.name(i), headers.value(i));
        }
        // Stays empty when request.body() is null, so the long link always receives a non-null
        // string.
        String postString = "";
        if (request.body() != null) {
            okio.Buffer buffer = new okio.Buffer();
            // The body is written to an in-memory buffer and decoded as UTF-8 before being sent.
            request.body().writeTo(buffer);
            postString = buffer.readUtf8();
        }
        LongLinkHelper.sendTitanRequest(request.url().toString(), request.method(), postString, header, waitableCallback);
    }

    /**
     * Runs the request through the rest of the OkHttp chain; I/O failures are logged and rethrown
     * unchanged, with a default toast first when the server certificate could not be verified.
     */
    public final Response proceedShortLink(Interceptor.Chain chain) throws IOException {
        try {
            Response response = chain.proceed(chain.request());
            return proceedWithBody(response, "shortLink");
        } catch (IOException e) {
            Log.e("LongLinkInterceptor", "shortLink error:%s", e.getMessage());
            if (e instanceof SSLPeerUnverifiedException) {
                ToastUtils.showDefaultToast();
            }
            throw e;
        }
    }

    public static List getLongLinkPaths() {
        return LONG_LINK_PATHS;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request req = chain.request();
        boolean supportLongLink = LongLinkHelper.isSupportLongLink(req);
        if (supportLongLink) {
            Log.i("LongLinkInterceptor", "longlink request start, url:%s", req.url().toString());
            WaitableCallback waitableCallback = new WaitableCallback(req);
            sendLongLinkRequest(req, waitableCallback);
            // Blocks this thread until onResponse or onFailure releases the latch, or for at most
            // 12 seconds.
            ApiResult result = waitableCallback.awaitResult();
            Log.i("LongLinkInterceptor", "longlink apiResult:%s", result);
            if (result != null) {
                // 根据字段判断是否要使用短链
                if (result.isNeedRetryUseShortLink()) {
                    return proceedShortLink(chain);
                } else {
                    Response response = result.getResponse();
                    // A null response (onFailure sets only the error code) or a null body (an
                    // empty Titan body, or a timeout) falls through to the short link at the end.
                    if (response != null && response.body() != null) {
                        // A 302 with a non-empty Location is re-sent over the short link instead
                        // of being returned; a 302 without Location is processed as an ordinary
                        // long-link response.
                        if (response.isRedirect()
                                && response.code() == TitanApiErrorCode.TITAN_HTTP_STATUS_CODE_302.getValue()) {
                            String headerValue = response.header("Location");
                            if (!TextUtils.isEmpty(headerValue)) {
                                Log.i("LongLinkInterceptor", "longlink redirect, url:%s location:%s", req.url(), headerValue);
                                return  proceedShortLink(chain);
                            }
                        }

                        return proceedWithBody(response, "longLink");
                    }
                }
            }
        }

        return  proceedShortLink(chain);
    }

    /**
     * Written by WaitableCallback and read by intercept after the latch wait; errorCode stays -1
     * until a callback or the timeout sets it, and toString leaves out the response.
     */
    public static final class ApiResult {
        public int errorCode = -1;
        public String url;
        public boolean needRetryWithShortLink;
        public Response response;

        public ApiResult(String url) {
            this.url = url;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public boolean isNeedRetryUseShortLink() {
            return needRetryWithShortLink;
        }

        public void setNeedRetryUseShortLink(boolean needRetryUseShortLink) {
            this.needRetryWithShortLink = needRetryUseShortLink;
        }

        public Response getResponse() {
            return response;
        }

        public void setResponse(Response response) {
            this.response = response;
        }

        @Override
        public String toString() {
            return "TitanApiResult{" +
                    "errorCode=" + errorCode +
                    ", url=" + url +
                    ", isNeedRetryUseShortLink=" + needRetryWithShortLink +
                    '}';
        }
    }

    /**
     * Bridges the Titan callback API to the blocking intercept call for one request: onFailure or
     * onResponse fills result and counts down the single-count latch that awaitResult waits on.
     */
    public static class WaitableCallback implements TitanApiCallBack {
        public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
        public final CountDownLatch latch = new CountDownLatch(1); // 同步锁
        public final Request request;
        public final ApiResult result;
        public final long startTime;

        public WaitableCallback(Request request) {
            this.request = request;
            this.result = new ApiResult(request.url().toString()); // 初始化结果对象
            startTime = System.currentTimeMillis();
        }

        /**
         * Returns the same ApiResult in every case. On timeout it adds the timeout error code and
         * a bodyless Response, which intercept treats as a reason to use the short link; an
         * interrupt becomes an IOException so OkHttp callers see an ordinary I/O failure.
         */
        public ApiResult awaitResult() throws IOException {
            try {
                // 等待 latch，最多等待 12 秒
                boolean noTimeout = latch.await(12, TimeUnit.SECONDS);
                Log.i("LongLinkInterceptor", "longLink, WaitableAdapter, url:%s, noTimeout:%s", request.url().toString(), noTimeout);
                if (!noTimeout) {
                    // 超时，返回默认的超时结果
                    result.setErrorCode(TitanApiErrorCode.TITAN_API_TITAN_ANR_TIMEOUT.getValue());
                    Response response = new Response.Builder()
                            .message("titan")
                            .protocol(Protocol.HTTP_1_1)
                            .sentRequestAtMillis(startTime)
                            .receivedResponseAtMillis(System.currentTimeMillis()) // 默认响应时间为当前时间
                            .code(Math.abs(result.errorCode)) // 设置错误码
                            .request(request) // 设置请求
                            .build();
                    result.setResponse(response); // 设置响应
                }
            } catch (InterruptedException e) {
                throw new IOException("interrupted", e);
            }
            return result;
        }

        /**
         * Records an error code only for TitanApiException and never sets a response, so intercept
         * falls back to the short link; the latch is released for every exception type.
         */
        @Override
        public void onFailure(@NonNull TitanApiCall call, @NonNull Exception e) {
            if (e instanceof SSLPeerUnverifiedException) {
                ToastUtils.showDefaultToast();
            }
            Log.w("LongLinkInterceptor", "WaitableAdapter onFailure, url:%s, e:%s ",
                    call.request() != null ? call.request().getUrl() : "", e.getMessage());
            if (e instanceof TitanApiException) {
                result.setErrorCode(TitanUtil.titanApiExceptionToErrorCode((TitanApiException) e)); // 设置错误码
            } else {
                Log.printErrorStackTrace("LongLinkInterceptor", "invalid exception type", e);
            }
            latch.countDown();
        }

        @Override
        public void onResponse(@NonNull TitanApiCall call, int errCode, @Nullable TitanApiResponse titanApiResponse) {
            long endTime = System.currentTimeMillis(); // 获取当前时间
            result.setErrorCode(errCode); // 设置错误码


            // Only a TITAN_SUCCESS transport code with a non-null reply counts as delivered; the
            // HTTP outcome inside it is checked separately below.
            boolean isValidResponse = errCode == TitanApiErrorCode.TITAN_SUCCESS.getValue()
                    && titanApiResponse != null;

            if (isValidResponse) {
                // An HTTP-level failure is retried over the short link unless its path is in
                // LONG_LINK_PATHS; a failed /api/sigerus/login_mobile keeps the flag false and its
                // long-link response is used if it has a body.
                if (!titanApiResponse.isSuccessful()
                        && !LongLinkInterceptor.getLongLinkPaths().contains(Uri.parse(request.url().toString()).getPath())) {
                    result.setNeedRetryUseShortLink(true);
                }
                Response.Builder builder = new Response.Builder()
                        .message("titan")
                        .protocol(Protocol.HTTP_1_1)
                        .sentRequestAtMillis(startTime)
                        .receivedResponseAtMillis(endTime)
                        .code(titanApiResponse.getCode())
                        .request(request); // 设置请求
                String body = new String(titanApiResponse.getBodyBytes());
                // An empty body is left unset, so the Response body is null and intercept falls
                // back to the short link.
                if (!TextUtils.isEmpty(body)) {
                    builder.body(ResponseBody.create(JSON_MEDIA_TYPE, body));
                }
                if (titanApiResponse.getHeaders() != null) {
                    builder.headers(NetworkConfigHelper.toOkHttpHeaders(titanApiResponse.getHeaders()));
                    if (titanApiResponse.getCode() == TitanApiErrorCode.TITAN_HTTP_STATUS_CODE_302.getValue()) {
                        Log.i("LongLinkInterceptor","status code 302, url:%s",request.url());
                    }
                }
                if (AppBuildInfo2.debugEnabled) {
                    Log.d("LongLinkInterceptor", "longLink, validResp: url:%s, body:%s", request.url(), request.body());
                } else {
                    Log.i("LongLinkInterceptor", "longLink, validResp: url:%s", request.url());
                }

                result.setResponse(builder.build());
            } else {
                // titan可能会传上来负值
                if (errCode < 0) {
                    Log.w("LongLinkInterceptor", "errCode:%d below zero, abs it");
                    errCode *= -1;
                }
                Response.Builder builder = new Response.Builder()
                        .message("titan")
                        .protocol(Protocol.HTTP_1_1)
                        .sentRequestAtMillis(startTime)
                        .receivedResponseAtMillis(endTime)
                        .code(errCode)
                        .request(request);
                result.setNeedRetryUseShortLink(true);
                result.setResponse(builder.build());
            }
            // Released only after result is fully filled in, so awaitResult sees the finished
            // response.
            latch.countDown();
        }
    }
}
