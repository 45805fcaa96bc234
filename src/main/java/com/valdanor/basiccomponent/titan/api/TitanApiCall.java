/*
 * Wraps one request and either hands it to the long-link service or answers the caller at once
 * with an error code. enqueue asks ApiNetChannelSelector whether the long link may be used. If so,
 * sendTaskUseTitanNew starts the task through the service proxy, using a binder callback built by
 * castCallBackNew. If not, the scene the selector filled in is turned into an error code by
 * sceneToErrorCode. The binder callback copies timing data into the RequestDetailModel, drops
 * invalid responses, handles big-body and fast-reject codes, ungzips the body, sets canRetry and
 * reports the end of the call before calling the caller's callback. taskId and canRetry are
 * written on these paths and read afterwards.
 */
package com.valdanor.basiccomponent.titan.api;

import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.ReportApiCompat;
import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.api.exception.InvalidParamException;
import com.valdanor.basiccomponent.titan.api.exception.TitanApiException;
import com.valdanor.basiccomponent.titan.api.helper.ApiNetChannelSelector;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.http.api.RequestDetailModel;
import com.valdanor.pinduoduo.net_base.hera.model.NetworkOptExpModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * <p>TitanApi 调用类</p>
 */
public class TitanApiCall {
    private static final String TAG = "TitanApiCall";

    /**
     * Id the service returns for the started task. It is -1 until sendTaskUseTitanNew runs and 0
     * when the service did not start the task; it tags both the start and end reports.
     */
    private long taskId = -1;

    /**
     * Rewritten in the binder callback when a result arrives. It starts true, so canRetry()
     * reports true before any result and when enqueue never started a task.
     */
    private boolean canRetry = true; // 是否可以重试

    private TitanApiRequest request;

    /**
     * Own copy filled in the constructor. Its "TraceId" entry is passed to startApi, and the whole
     * map goes to the start report.
     */
    private Map<String, String> requestExtensionMaps = new HashMap<>(); // 额外的业务参数，如 traceid

    /**
     * May be null; every write to it is guarded. Receives the precheck time, whether the long link
     * was tried, and timing fields from the response.
     */
    private RequestDetailModel requestDetailModel; // 打点数据记录

    // 默认的 callback，防止所有 null pointer
    private TitanApiCallBack DEFAULT_CALLBACK = new TitanApiCallBack() {
        // Only logs the request; castCallBackNew uses it when it is given a null callback.
        @Override
        public void onFailure(@NonNull TitanApiCall call, @NonNull Exception e) {
            Logger.w(TAG, "DEFAULT_CALLBACK onFailure req:%s", call.request);
        }

        @Override
        public void onResponse(@NonNull TitanApiCall call, int errorCode, @Nullable TitanApiResponse response) {
            Logger.w(TAG, "DEFAULT_CALLBACK onResponse req:%s", call.request);
        }
    };

    /**
     * Reachable only through the static factories. A null request is logged but still stored, and
     * enqueue later fails it with InvalidParamException. The extension map is copied, so later
     * changes by the caller have no effect here; a null map leaves the copy empty.
     */
    private TitanApiCall(TitanApiRequest request, Map<String, String> requestExtensionMaps, RequestDetailModel requestDetailModel) {
        if (request == null) {
            Logger.e(TAG, "req param is null.");
        }

        this.request = request;
        this.requestDetailModel = requestDetailModel;

        if (requestExtensionMaps == null) {
            requestExtensionMaps = new HashMap<>();
        }
        this.requestExtensionMaps.putAll(requestExtensionMaps);
    }

    /**
     * Builds the binder stub the service calls for this task. The steps run in this order: record
     * timing, discard an invalid response, handle big-body codes, ungzip, note a fast reject,
     * decide retry, log and report, then call the caller's callback. Any Throwable is caught and
     * logged so nothing propagates back over the binder; in that case the caller's callback is not
     * reached.
     */
    private ITitanApiIPCCallBack castCallBackNew(TitanApiCallBack titanCb, TitanApiCall self) {
        TitanApiCallBack realCallback = titanCb == null ? DEFAULT_CALLBACK : titanCb;
        if (titanCb == null) {
            Logger.w(TAG, "titanCb is null, use default.");
        }
        return new ITitanApiIPCCallBack.Stub() {
            @Override
            public void onResponse(@NonNull TitanApiRequest req, int errorCode, @Nullable String netQuality, @Nullable TitanApiResponse response, int scene) throws RemoteException {
                try {
                    if (response != null) {
                        // Timing and experiment data are copied before the validity check below,
                        // so they are kept even when the response is then discarded.
                        if (TitanApiCall.this.requestDetailModel != null) {
                            TitanDetailModel titanDetailModel = response.titanDetailModel;
                            String nwModelJson = response.networkOptExpModelJson;
                            if (!TextUtils.isEmpty(nwModelJson)) {
                                TitanApiCall.this.requestDetailModel.networkOptExpModel = NetworkOptExpModel.toNetworkOptExpModel(nwModelJson);
                            }
                            if (titanDetailModel != null) {
                                TitanApiCall.this.requestDetailModel.LL_send_ts = titanDetailModel.LL_send_ts;
                                TitanApiCall.this.requestDetailModel.LL_resp_ts = titanDetailModel.LL_resp_ts;
                                TitanApiCall.this.requestDetailModel.and_LL_can_report_pmm = titanDetailModel.hasSend;
                            }
                        }
                    }
                    // An invalid response is treated like no response, so it takes the error-code
                    // retry path below rather than the status-code one.
                    if (response != null && !response.isValidResp) { // 判断是否是有效回包
                        response = null;
                    }

                    // Big-body errors end here with a BigBodyException. The netQuality string,
                    // when present, is registered with the selector, and onResponse, the end
                    // report and the retry update are all skipped, so canRetry keeps its previous
                    // value.
                    if (TitanApiErrorCode.isBigBodyErrorCode(errorCode)) {
                        if (!TextUtils.isEmpty(netQuality)) {
                            ApiNetChannelSelector.getInstance().putBigBodyApi(netQuality);
                        }
                        if (realCallback != null) {
                            realCallback.onFailure(self, new BigBodyException("BigBodyApis:" + netQuality));
                        }
                        return;
                    }
                    if (response != null) {
                        // Returns a copy with the body decompressed when it was gzipped. Null here
                        // only means decompression failed, which is reported as an IOException
                        // without an onResponse or end report.
                        response = parseTitanApiResponse(response); // 解析（解压缩）response
                        if (response == null) {
                            realCallback.onFailure(self, new IOException("unGzip body failed"));
                            return;
                        }
                    }
                    // hit快速拒绝
                    if (TitanApiErrorCode.isFastRejectErrorCode(errorCode)) {
                        // A fast reject still falls through to the normal onResponse path; it only
                        // adds netQuality to the selector's fast-reject list.
                        Logger.i(TAG, "url:%s, fast reject:(%d, %s)", req.getUrl(), errorCode, netQuality);
                        // 快速拒绝的 api 立即添加到快速拒绝列表中
                        ApiNetChannelSelector.getInstance().addFastRejectApi(netQuality);
                    }

                    // 是否可重试
                    boolean isPostMethod = "POST".equalsIgnoreCase(req.method); // post 请求
                    int statusCode = -1;
                    // 重试逻辑处理
                    if (response == null) {
                        // Both checks must pass: an error code that allows retry still yields
                        // false if RetryLogicManager refuses this scene, URL and method.
                        TitanApiCall.this.canRetry = TitanApiErrorCode.errorCodeCanRetry(errorCode);
                        TitanApiCall.this.canRetry = TitanApiCall.this.canRetry && RetryLogicManager.getInstance().canRetry(scene, req.getUrl(), isPostMethod);
                    } else {
                        // With a response, retry depends only on whether its HTTP code is a
                        // redirect code. statusCode stays -1 in the log and report when there is
                        // no response.
                        TitanApiCall.this.canRetry = TitanApiErrorCode.isRedirectErrorCode(response.code());
                        statusCode = response.code;
                    }

                    Logger.i(TAG, "url:%s, taskId:%d, errorCode:%d, statusCode:%d responseisNull:%s isPostMethod:%s sendState:%d",
                            req.getUrl(), TitanApiCall.this.taskId, errorCode, statusCode, response == null, isPostMethod, scene);
                    HashMap<String, ArrayList<String>> respHeaderMaps = response != null ? response.headers : null;
                    // report long link end api error
                    ReportApiCompat.onApiEnd(taskId, errorCode, statusCode, respHeaderMaps, response != null ? response.getBodyBytes() : null);

                    // Passes the decompressed response, or null, together with the raw error code.
                    // canRetry has already been set above, so the callback can read it.
                    realCallback.onResponse(TitanApiCall.this, errorCode, response);
                } catch (Throwable e) {
                    Logger.e(TAG, "url:%s, Throwable:%s", req.url, Log.getStackTraceString(e));
                }
            }
        };
    }

    /**
     * Rebuilds the response only when it has a body, copying code, headers and request into a new
     * builder; a response without a body is returned unchanged. The gzip flag is set false on the
     * copy because its body bytes are already plain.
     */
    private TitanApiResponse parseTitanApiResponse(TitanApiResponse response) {
        if (response == null) {
            return null;
        }

        if (response.getBodyBytes() != null) {
            TitanApiResponse.Builder builder = TitanApiResponse.with()
                    .code(response.getCode())
                    .headers(response.getHeaders())
                    .request(response.getRequest());

            builder = builder.isGizpCompressed(false); // 解压缩后没有 压缩 字段
            byte[] bytes = response.getBodyBytes();
            if (response.isGizpCompressed) {
                Logger.i(TAG, "unCompressBodyStart:" + response.getBodyBytes().length);
                // If unGzip returns null, the end log shows 0 and null is returned.
                bytes = unGzip(response.getBodyBytes());
                Logger.i(TAG, "unCompressBodyEnd:" + (bytes != null ? bytes.length : 0));
                if (bytes == null) {
                    return null;
                }
            }
            builder.bodyBytes(bytes);

            response = builder.build();
        }
        return response;
    }

    /**
     * Maps the scene from canUseLongLink to the error code sent to the caller when the long link
     * is not used. Several scenes share a code: 4, 5, 6 and 106 all give TITAN_NOT_CONNECTED, and
     * 3, 100, 101 and 102 give TITAN_INVALID_URL. Scene 0, the value enqueue starts with, has no
     * case and falls through to the default.
     */
    private int sceneToErrorCode(int scene) {
        int TITAN_SUCCESS = TitanApiErrorCode.TITAN_SUCCESS.getValue();
        int TITAN_INTERNAL_EXCEPTION = TitanApiErrorCode.TITAN_INTERNAL_EXCEPTION.getValue();
        int TITAN_API_BIG_BODY = TitanApiErrorCode.TITAN_API_BIG_BODY.getValue();
        int TITAN_API_HIT_BLACKLIST = TitanApiErrorCode.TITAN_API_HIT_BLACKLIST.getValue();
        int TITAN_API_HIT_FAST_REJECT = TitanApiErrorCode.TITAN_API_HIT_FAST_REJECT.getValue();
        int TTIAN_DISABLE_BY_LOCAL = TitanApiErrorCode.TTIAN_DISABLE_BY_LOCAL.getValue();
        int TITAN_DISABLE_BY_SERVER = TitanApiErrorCode.TITAN_DISABLE_BY_SERVER.getValue();
        int TITAN_INVALID_URL = TitanApiErrorCode.TITAN_INVALID_URL.getValue();
        int TITAN_UNSUPPORT_HOST = TitanApiErrorCode.TITAN_UNSUPPORT_HOST.getValue();
        int TITAN_NOT_FOUND_API = TitanApiErrorCode.TITAN_NOT_FOUND_API.getValue();
        int TITAN_API_NEED_AUTH = TitanApiErrorCode.TITAN_API_NEED_AUTH.getValue();
        int TITAN_API_APP_VERSION_MISTMATCH = TitanApiErrorCode.TITAN_API_APP_VERSION_MISTMATCH.getValue();
        int TITAN_API_ABKEY_MISMATCH = TitanApiErrorCode.TITAN_API_ABKEY_MISMATCH.getValue();
        int TITAN_NOT_CONNECTED = TitanApiErrorCode.TITAN_NOT_CONNECTED.getValue();
        int TITAN_FAILED_TOO_MUCH_ON_THIS_API = TitanApiErrorCode.TITAN_FAILED_TOO_MUCH_ON_THIS_API.getValue();
        int TITAN_API_DEBUG_DISABLE = TitanApiErrorCode.TITAN_API_DEBUG_DISABLE.getValue();

        switch (scene) {
            case 111:
                return TITAN_API_BIG_BODY;
            case 1:
                return TTIAN_DISABLE_BY_LOCAL;
            case 2:
                return TITAN_DISABLE_BY_SERVER;
            case 3:
                return TITAN_INVALID_URL;
            case 4:
            case 5:
            case 6:
                return TITAN_NOT_CONNECTED;
            case 8:
                return TITAN_API_NEED_AUTH;
            case 9:
                return TITAN_API_ABKEY_MISMATCH;
            case 107:
                return TITAN_API_DEBUG_DISABLE;
            case 10:
                return TITAN_API_APP_VERSION_MISTMATCH;
            case 7:
                return TITAN_NOT_FOUND_API;
            case 105:
                return TITAN_API_HIT_BLACKLIST;
            case 104:
                return TITAN_API_HIT_FAST_REJECT;
            case 12:
                return TITAN_UNSUPPORT_HOST;
            case 11:
                return TITAN_FAILED_TOO_MUCH_ON_THIS_API;
            case 110:
                return TITAN_INTERNAL_EXCEPTION;
            case 102:
            case 101:
            case 100:
                return TITAN_INVALID_URL;
            case 106:
                return TITAN_NOT_CONNECTED;
            case 103:
                return TITAN_UNSUPPORT_HOST;
            default:
                break;
        }

        // 未知场景返回 scene + 10000
        Logger.e(TAG, "unsupport scene:%d", scene);
        // Unknown scenes are shifted by 10000, so the caller can still recover the scene; for
        // example, scene 0 gives 10000.
        return scene + 10000;
    }

    /**
     * Starts the task on the service. The callback stub is created first, so it exists before
     * startApi can deliver a result. A missing TraceId is sent as an empty string.
     */
    private long sendTaskUseTitanNew(@NonNull TitanApiRequest req, @NonNull TitanApiCallBack cb, @NonNull Map<String, String> requestExtensionMaps) throws TitanApiException {
        String traceId = requestExtensionMaps.get("TraceId");
        ITitanApiIPCCallBack ipcCallBack = castCallBackNew(cb, this);

        taskId = Titan.getServiceProxy().startApi(req, ipcCallBack, traceId != null ? traceId : "");

        // A task id of 0 means the service did not start the task. The caller then gets
        // TITAN_NOT_CONNECTED synchronously and no start report is sent; otherwise results arrive
        // later through the stub.
        if (taskId == 0) {
            Logger.i(TAG, "sendTaskUseTitanNew taskid = 0");
            if (requestDetailModel != null) {
                requestDetailModel.and_try_titan_link = false;
            }
            if (cb != null) {
                cb.onResponse(this, TitanApiErrorCode.TITAN_NOT_CONNECTED.getValue(), null);
            }
        } else {
            ReportApiCompat.onApiStart(taskId, req.getMethod(), req.getHeaders(), requestExtensionMaps);
        }
        return taskId;
    }

    /**
     * Entry point for sending. A null callback makes it return with only a log. Failures and the
     * not-used case are reported synchronously here, while a started task reports later through
     * the service.
     */
    public void enqueue(@Nullable TitanApiCallBack cb) {
        if (cb == null) {
            Logger.e(TAG, "callback is null.");
            return;
        }
        if (request == null) {
            Logger.e(TAG, "request is null.");
            cb.onFailure(this, new InvalidParamException("request is null"));
            return;
        }

        // Filled in by canUseLongLink with the reason it refused; stays 0 if the selector does not
        // set it.
        AtomicInteger scene = new AtomicInteger(0);
        boolean useNewProto = ApiNetChannelSelector.getInstance().canUseLongLink(request, scene);
        Logger.i(TAG, "url:%s, use new proto, canUseLongLink:%s", request.url, useNewProto);
        // Only a TitanApiException thrown while starting the task is caught here, and it goes to
        // onFailure.
        try {
            if (useNewProto) {
                if (requestDetailModel != null) {
                    requestDetailModel.LL_precheck_end_ts = android.os.SystemClock.elapsedRealtime();
                    requestDetailModel.and_try_titan_link = true;
                }
                sendTaskUseTitanNew(request, cb, requestExtensionMaps);
                return;
            }
        } catch (TitanApiException e) {
            cb.onFailure(this, e);
            return;
        }
        // The long link is not used: record the precheck time and that no link was tried, then
        // report the scene as an error code with a null response.
        if (requestDetailModel != null) {
            requestDetailModel.LL_precheck_end_ts = android.os.SystemClock.elapsedRealtime();
            requestDetailModel.and_try_titan_link = false;
        }

        // 内部既然把错误吞了那就对应返回错误码
        int errorCode = sceneToErrorCode(scene.get());
        cb.onResponse(this, errorCode, null);
    }

    public static TitanApiCall newCall(TitanApiRequest request) {
        return newCallWithExtensionMaps(request, null, null);
    }

    public static TitanApiCall newCallWithExtensionMaps(TitanApiRequest request, Map<String, String> extensionMaps, RequestDetailModel requestDetailModel) {
        return new TitanApiCall(request, extensionMaps, requestDetailModel);
    }

    public boolean canRetry() {
        return canRetry;
    }

    public TitanApiRequest request() {
        return request;
    }

    /**
     * Delivered through onFailure for big-body error codes; its message carries the netQuality
     * string.
     */
    public static class BigBodyException extends Exception {
        public BigBodyException(String msg) {
            super(msg);
        }
    }

    /**
     * Reads the whole gzip stream into memory in 4 KB chunks. Any exception, such as a corrupt or
     * truncated stream, is logged and returns null, which parseTitanApiResponse passes on as a
     * failure.
     */
    @Nullable
    private static byte[] unGzip(@NonNull byte[] compressed) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Logger.e(TAG, "unGzip failed: %s", e.toString());
            return null;
        }
    }
}
