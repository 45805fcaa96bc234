/*
 * Builds, dispatches and times HTTP calls on top of OkHttp. A Builder gathers the request, an
 * Options object and flags; the QuickCall constructor fixes them, makes sure the request's
 * CallRecord has a trace id and picks the underlying Call from up to three factories. Callers then
 * start it through enqueue, enqueueWithoutCallback, execute3 or download. Web-module requests with
 * webFastEnabled take QuickClient paths without the timeout wrapper, and other requests go through
 * enqueueAsync or executeWithTimeout. The CallRecord tag is the shared state, stamped with ids,
 * timings and results along the way, and MainCallback reposts results to a handler.
 */
package com.valdanor.pinduoduo.arch.quickcall;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.cookie.ModuleType;
import com.valdanor.pinduoduo.basekit.util.StringUtil;
import com.valdanor.pinduoduo.net_base.hera.model.Options;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.diag.DiagLog;
import net.jaldetor.OkHttpHolder;
import net.jaldetor.QuickCallBizLogic;
import callinfo.CallExtras;
import callinfo.CallRecord;
import callinfo.FastWebDetailModel;
import utils.ThrowableUtils;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class QuickCall {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Does nothing on either outcome; it is the Builder's default callback and the one
     * enqueueWithoutCallback installs.
     */
    public static final Callback2<Void> EMPTY_CALLBACK = new Callback2<Void>() {
        @Override
        public void onFailure(@Nullable IOException e) {
        }

        @Override
        public void onResponse(@Nullable HttpResponse<Void> response) {
        }
    };
    public static final Gson gson = new Gson();
    /**
     * Shared by all instances for the enqueue and execute paths; download bypasses it and enqueues
     * on the Call directly.
     */
    public static final QuickClient callManager = new QuickClient(gson);
    public static final BizHandler networkExecutor = ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Network);
    public final boolean returnOnMain;
    public final boolean webFastEnabled;
    public final Options options;
    public final Call call;
    @Nullable
    public final Request request;
    public final long timeoutMillis;
    /**
     * Set to true by execute3 and to false by both enqueue methods; it stays false for a call that
     * was never started.
     */
    public boolean isSync = false;
    /**
     * Starts false; executeWithTimeout sets it from the latch result, and isTimeout reads it.
     */
    public AtomicBoolean hasTimeout = new AtomicBoolean(false);
    /**
     * Replaced by whatever callback enqueue or enqueueWithoutCallback is given; until then it
     * holds the builder's callback.
     */
    public Callback2 callback;

    public QuickCall(@NonNull Builder builder) {
        this.request = builder.requestBuilder.build();
        this.returnOnMain = builder.returnOnMain;
        this.webFastEnabled = builder.webFastEnabled;
        this.timeoutMillis = builder.timeoutMillis;
        // The call keeps a clone of the builder's Options, while the request's Options tag still
        // refers to the builder's own object.
        this.options = Builder.getOptions(builder).clone();
        this.callback = builder.callback;
        Call webfastCall = null;

        // With no CallRecord tag or an empty trace id, a new id is made with the qctrue prefix and
        // cut to 32 characters. It is written back only when a record exists; otherwise it is only
        // logged.
        CallRecord callRecord = request != null ? request.tag(CallRecord.class) : null;
        if (TextUtils.isEmpty(callRecord != null ? callRecord.traceId : "")) {
            String traceId = "qctrue" + StringUtil.get32UUID();
            if (traceId.length() > 32)
                traceId = traceId.substring(0, 32);
            if (callRecord != null) {
                callRecord.traceId = traceId;
                callRecord.customTraceId = true;
            }
            Logger.i("QuickCall", "TraceId:%s url:%s", traceId, request.url());
        }

        // Copies the logging flag (the options' needCmt) and the timeout into the record, so code
        // that reads the record sees this call's settings.
        if (callRecord != null) {
            callRecord.logEnabled = isLogEnabled();
            callRecord.timeoutMillis = timeoutMillis;
        }
        // For web-module requests with webFastEnabled, a dedicated call is tried on a copy of the
        // request tagged with a fresh FastWebDetailModel. fetchRequest later reads that model back
        // from the chosen call.
        if (TextUtils.equals(options.getExtension("extension_module_type"), ModuleType.WEB.toString()) && webFastEnabled) {
            webfastCall = QuickCallBizLogic.getInstance().createCall(request.newBuilder().tag(FastWebDetailModel.class, new FastWebDetailModel()).build(), options);
            if (webfastCall == null) {
                Logger.e("QuickCall", "webfastCall is null! use default");
            }
        }

        // Fallback order is the stream call, then the default OkHttp-backed call; each factory
        // runs only if the one before it returned null.
        if (webfastCall == null) {
            webfastCall = QuickCallBizLogic.getInstance().createStreamCall(request, options);
        }
        if (webfastCall == null) {
            Logger.w("QuickCall", "use DefaultCall");
            webfastCall = OkHttpHolder.getInstance().newCall(request, options);
        }
        this.call = webfastCall;
    }

    /**
     * Preset for web pages: sdk off, needCmt on and policy 3, applied over the plain Builder
     * defaults.
     */
    @NonNull
    public static Builder newWebBuilder(@NonNull String url) {
        return new Builder().url(url).sdk(false).needCmt(true).policy(3);
    }

    @NonNull
    public String getUrl() {
        if (request != null && request.url() != null) {
            return request.url().toString();
        }
        return "";
    }

    @Deprecated
    public void download(@NonNull File file, @NonNull DownloadListener2 listener) {
        // Both arguments are checked before the call is queued, so a null fails in the caller
        // rather than later on the network thread.
        if (listener == null || file == null) {
            throw new NullPointerException();
        }
        call.enqueue(new DownloadCallback2(this, listener, file));
    }

    /**
     * Fires the request and discards the result: the empty callback is stored and passed on, and
     * returnOnMain is passed as false whatever the builder set.
     */
    public void enqueueWithoutCallback() {
        DiagLog.report(1, getLogTag());
        isSync = false;
        this.callback = EMPTY_CALLBACK;
        DiagLog.reset();
        // The web fast path stamps the detail model's start time just before queueing; that path
        // passes no timeout or trace to QuickClient.
        if (TextUtils.equals(options.getExtension("extension_module_type"), ModuleType.WEB.toString()) && webFastEnabled) {
            FastWebDetailModel webDetailModel = FastWebRequestMonitor.getModelFromResponse(call);
            if (webDetailModel != null) {
                webDetailModel.startTime = SystemClock.elapsedRealtime();
            }
            callManager.enqueueSimple(call, false, EMPTY_CALLBACK);
        } else {
            callManager.enqueueAsync(call, this, false, EMPTY_CALLBACK, networkExecutor, timeoutMillis, getTrace());
        }
    }

    public <T> void enqueue(@NonNull Callback2<T> responseCallback) {
        DiagLog.report(1, getLogTag());
        // DiagLog.reset runs on both the null path and the normal path, so each report above is
        // followed by a reset.
        if (responseCallback == null) {
            DiagLog.reset();
            throw new NullPointerException("callback == null");
        }
        isSync = false;
        this.callback = responseCallback;
        DiagLog.reset();
        if (TextUtils.equals(options.getExtension("extension_module_type"), ModuleType.WEB.toString()) && webFastEnabled) {
            // A backup is prepared only when the flag is on, the URL path ends in .html, no
            // timeout is set, a trace id exists and a detail model is present that is not itself a
            // backup. The last check keeps a backup call from recording a backup of its own.
            if (QuickCallBizLogic.getInstance().getFlag("ab_enable_backup_retry_request_62200", false) && isHtmlPath(getUrl())) {
                String traceId = getTraceId();
                FastWebDetailModel webDetailModel = FastWebRequestMonitor.getModelFromResponse(call);
                if (timeoutMillis <= 0 && !TextUtils.isEmpty(traceId) && webDetailModel != null && !webDetailModel.backupCall) {
                    // The backup is built from a copy of this call's settings and shares the
                    // original model's backupFlag object.
                    FastWebBackupManager.recordBackupCall(traceId, webDetailModel.backupFlag, newBuilderFromThis());
                }
            }
            callManager.enqueueSimple(call, returnOnMain, responseCallback);
        } else {
            // Non-web calls go through enqueueAsync, which also receives this QuickCall, the
            // network handler, the timeout and the CallRecord.
            callManager.enqueueAsync(call, this, returnOnMain, responseCallback, networkExecutor, timeoutMillis, getTrace());
        }
    }

    @Nullable
    public <T> HttpResponse<T> execute3(@Nullable Class<T> type) throws IOException {
        DiagLog.report(1, getLogTag());
        DiagLog.reset();
        isSync = true;
        // Web fast calls skip the timeout wrapper. The type is canonicalized before the branch, so
        // both paths receive the same Type form.
        if (TextUtils.equals(options.getExtension("extension_module_type"), ModuleType.WEB.toString()) && webFastEnabled) {
            return callManager.executeWithStats(call, $Gson$Types.canonicalize(type));
        } else {
            return executeWithTimeout($Gson$Types.canonicalize(type));
        }
    }

    /**
     * Runs the call synchronously, bounded by timeoutMillis when it is positive. The request runs
     * on the shared ExecutorManager pool while this thread waits on a latch, and one-element
     * arrays carry the worker's response or IOException back. For example, with 3000 ms and a
     * request that needs 5000 ms, await returns false at 3000 ms, hasTimeout becomes true, the
     * response slot is still null, code 0 is recorded and null is returned. An IOException raised
     * in time is recorded as -1 and rethrown.
     */
    @SuppressLint("RV_RETURN_VALUE_IGNORED")
    @Nullable
    public final <T> HttpResponse<T> executeWithTimeout(@Nullable final Type type) throws IOException {
        final CountDownLatch latch = new CountDownLatch(1);
        String traceId = getTraceId();
        final CallRecord callrecord = getTrace();
        //在超时请求之前可以直接执行请求
        if (timeoutMillis <= 0) {
            // Runs on the calling thread, so none of the recordResult or markEnd steps below run
            // on this path.
            return callManager.executeSync(call, type, this, callrecord);
        }
        final HttpResponse<T>[] responses = new HttpResponse[1];
        responses[0] = null;
        HttpResponse<T> httpResponse = null;
        final IOException[] exceptions = {null};
        ExecutorManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long startRequestTime = System.currentTimeMillis();
                    responses[0] = callManager.executeSync(call, type, QuickCall.this, callrecord);
                    Logger.i("QuickCall", "url:%s cost:%d", request.url() != null ? request.url().toString() : "",
                            System.currentTimeMillis() - startRequestTime);
                    // Counts down only after the response slot is written, so the waiting thread
                    // sees the value once await returns.
                    latch.countDown();
                } catch (IOException e) {
                    exceptions[0] = e;
                    latch.countDown();
                }
            }
        });
        try {
            // await returns false when the time runs out, so hasTimeout is its negation; the slots
            // are read in either case.
            setHasTimeout(!latch.await(timeoutMillis, TimeUnit.MILLISECONDS));
            httpResponse = responses[0];
            if (exceptions[0] != null) {
                QuickClient.recordResult(callrecord, -1, ThrowableUtils.toLogString(exceptions[0]), null);
                QuickClient.markEnd(callrecord);
                throw exceptions[0];
            }
        } catch (InterruptedException e) {
            // Restores the interrupt status that catching InterruptedException cleared, then
            // reports the interruption as a timeout through an InterruptedIOException.
            Thread.currentThread().interrupt();
            setHasTimeout(true);
            InterruptedIOException interrupted = new InterruptedIOException("interrupted while waiting for call");
            interrupted.initCause(e);
            QuickClient.recordResult(callrecord, -1, ThrowableUtils.toLogString(interrupted), null);
            QuickClient.markEnd(callrecord);
            throw interrupted;
        }
        // A null response, from a timeout or from executeSync returning none, is recorded with
        // code 0; otherwise the response's own code is recorded.
        QuickClient.recordResult(callrecord, httpResponse == null ? 0 : httpResponse.getCode(), "", httpResponse);
        QuickClient.markEnd(callrecord);
        return httpResponse;
    }

    /**
     * Null when there is no request or the request has no CallRecord tag.
     */
    @Nullable
    public final CallRecord getTrace() {
        if (request != null) {
            return request.tag(CallRecord.class);
        }
        return null;
    }

    @NonNull
    public final String getLogTag() {
        // Gives the value of request.url().encodedPath(), then " | ", then the trace id. The first part is
        // empty without a request.
        return (request != null && request.url() != null ? request.url().encodedPath() : "") + " | " + getTraceId();
    }

    /**
     * Empty when there is no request or no record; otherwise the record's traceId exactly as
     * stored.
     */
    @Nullable
    public final String getTraceId() {
        if (request != null) {
            CallRecord callRecord = request.tag(CallRecord.class);
            if (callRecord != null) {
                return callRecord.traceId;
            }
        }
        return "";
    }

    /**
     * Mirrors the options' needCmt flag; false when options is null.
     */
    public final boolean isLogEnabled() {
        if (options != null)
            return options.getNeedCmt();
        else
            return false;
    }

    /**
     * Every change is also logged.
     */
    public void setHasTimeout(boolean hasTimeout) {
        this.hasTimeout.set(hasTimeout);
        Logger.i("QuickCall", "setHasTimeout:%s", hasTimeout);
    }

    /**
     * Each constant carries the string that getStatus returns.
     */
    public enum WebMultiActiveStatus {
        WEB_MULTI_ACTIVE_TRUE("web_multi_active_true"),
        WEB_MULTI_ACTIVE_FALSE("web_multi_active_false");
        private String status;

        WebMultiActiveStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    /**
     * Each constant carries the string that getStatus returns.
     */
    public enum FastWebStatus {
        FAST_WEB_TRUE("fast_web_true"),
        FAST_WEB_FALSE("fast_web_false");
        private String status;

        FastWebStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

    }

    /**
     * Download callbacks. onProgress receives the running byte count and the body's content
     * length, which OkHttp reports as -1 when the length is unknown.
     */
    public interface DownloadListener2 {
        @WorkerThread
        void onProgress(long downloaded, long total);

        @WorkerThread
        void onFailure(@Nullable IOException e);

        @WorkerThread
        void onSuccess(@Nullable File file);
    }

    public interface Callback2<T> {
        void onFailure(@Nullable IOException e);

        void onResponse(@Nullable HttpResponse<T> response);
    }

    /**
     * Mutable builder for QuickCall. build() can be called again, and each call makes a new
     * QuickCall from the current state; the built requests share the same CallRecord object unless
     * that tag is replaced.
     */
    public static class Builder {

        public boolean webFastEnabled = false;
        public final Request.Builder requestBuilder;
        public final Options options;
        public final Callback2 callback;
        public String url;
        public long timeoutMillis = 0;
        public boolean returnOnMain = true;

        /**
         * Defaults are sdk on, policy 1, needCmt off, the empty callback, no timeout and
         * returnOnMain true.
         */
        public Builder() {
            options = new Options();
            options.setSdk(true);
            options.setPolicy(1);
            options.setNeedCmt(false);
            callback = getEmptyCallback();
            // The options object itself is tagged, so later option setters on this builder show
            // through the request's Options tag.
            requestBuilder = new Request.Builder()
                    .tag(CallRecord.class, new CallRecord())
                    .tag(Options.class, options).tag(CallExtras.class, new CallExtras());
        }

        /**
         * Starts from an existing call. The request builder begins from that call's built request,
         * so URL, headers, body and tags carry over. returnOnMain comes through isSyncOf, and
         * options is that call's own object, which the new call clones in its constructor.
         */
        public Builder(@NonNull QuickCall quickCall) {
            requestBuilder = getRequest(quickCall).newBuilder();
            returnOnMain = isSyncOf(quickCall);
            webFastEnabled = isWebFastOf(quickCall);
            options = QuickCall.getOptions(quickCall);
            timeoutMillis = getTimeoutMillis(quickCall);
            callback = getCallback(quickCall);
        }

        public static Options getOptions(Builder b) {
            return b.options;
        }

        @NonNull
        public Builder autoAddCommonHeader(boolean autoAddHeader) {
            if (autoAddHeader) {
                options.putExtension("extension_auto_add_common_header", "true");
            } else {
                options.putExtension("extension_auto_add_common_header", "false");
            }
            return this;
        }

        /**
         * Passes the tag to QuickCallBizLogic.onResult before storing it under the given type; a
         * second tag of the same type replaces the first.
         */
        @NonNull
        public <T> Builder tag(Class<? super T> type, T tag) {
            QuickCallBizLogic.getInstance().onResult(tag);
            requestBuilder.tag(type, tag);
            return this;
        }

        @NonNull
        public Builder tag(@NonNull Object tag) {
            QuickCallBizLogic.getInstance().onResult(tag);
            requestBuilder.tag(tag);
            return this;
        }

        @NonNull
        public Builder url(@NonNull String url) {
            requestBuilder.url(url);
            this.url = url;
            return this;
        }

        @NonNull
        public Builder putExtension(@NonNull String key, @NonNull String value) {
            options.putExtension(key, value);
            return this;
        }

        @NonNull
        public Builder addHeader(@NonNull String name, @NonNull String value) {
            requestBuilder.addHeader(name, value);
            return this;
        }

        @NonNull
        public QuickCall build() {
            return new QuickCall(this);
        }

        @NonNull
        public Builder returnOnMain(boolean returnOnMain) {
            this.returnOnMain = returnOnMain;
            return this;
        }

        @NonNull
        public Builder sdk(boolean sdk) {
            options.setSdk(sdk);
            return this;
        }

        /**
         * Header setters behave differently: removeAllHeaders and headers(Map) replace the whole
         * set, setHeader replaces the values for one name, and addHeader appends.
         */
        @NonNull
        public Builder removeAllHeaders() {
            requestBuilder.headers(new Headers.Builder().build());
            return this;
        }

        @NonNull
        public Builder setHeader(@NonNull String name, @NonNull String value) {
            requestBuilder.header(name, value);
            return this;
        }

        @NonNull
        public Builder headers(@NonNull Map<String, String> headers) {
            requestBuilder.headers(Headers.of(headers));
            return this;
        }

        @NonNull
        public Builder needCmt(boolean needCmt) {
            options.setNeedCmt(needCmt);
            return this;
        }

        @NonNull
        public Builder policy(int policy) {
            options.setPolicy(policy);
            return this;
        }

        /**
         * Always sets the method to POST with the given body.
         */
        @NonNull
        public Builder method(@NonNull RequestBody body) {
            requestBuilder.post(body);
            return this;
        }

        @NonNull
        public Builder jsonBody(@NonNull String json) {
            return method(RequestBody.create(JSON_MEDIA_TYPE, json));
        }

        @NonNull
        public Builder jsonBody(@NonNull Map<String, String> map) {
            return method(RequestBody.create(JSON_MEDIA_TYPE, getGson().toJson(map)));
        }

        public Builder preResolveIps(@Nullable HashMap<String, List<String>> ipListMap) {
            options.setPreResolveIps(ipListMap);
            return this;
        }

        /**
         * Zero or negative means no timeout. executeWithTimeout then runs on the calling thread,
         * and enqueue records a web backup only in that case.
         */
        @NonNull
        public Builder timeout(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        @NonNull
        public Builder retryCount(int retryCount) {
            options.setRetryCnt(retryCount);
            return this;
        }

        /**
         * Whether the request body is gzip-compressed on the way up.
         */
        @NonNull
        public Builder upload(boolean gzip) {
            options.gzip = gzip;
            return this;
        }
    }

    /**
     * Wraps a Callback2 so the result is delivered from a task posted to the network-biz handler,
     * with timings stamped on the CallRecord. Either the callback or the record may be null.
     */
    public static class MainCallback<T> implements Callback2<T> {

        public static final BizHandler bizHandler = ThreadPoolProxy.getInstance().getBizHandler(ThreadBiz.Network);

        public final Callback2<T> callback;

        public final CallRecord record;

        public MainCallback(@Nullable Callback2<T> callback, @Nullable CallRecord record) {
            this.callback = callback;
            this.record = record;
        }

        /**
         * callbackTime is stamped on the reporting thread before the post; the remaining stamps
         * are set inside the posted task.
         */
        @Override
        public void onFailure(@Nullable final IOException e) {
            if (record != null) {
                record.callbackTime = SystemClock.elapsedRealtime();
            }
            bizHandler.post("Quickcall#MainCallback#onFailure", new Runnable() {
                @Override
                public void run() {
                    if (record != null) {
                        record.mainStartTime = SystemClock.elapsedRealtime();
                        record.mainEndTime = SystemClock.elapsedRealtime();
                        // Only records with a custom trace id get a fastWebEndTime, set equal to
                        // mainEndTime.
                        if (record.customTraceId) {
                            record.fastWebEndTime = record.mainEndTime;
                        }
                        record.callEnded = true;
                        record.callEndTime = SystemClock.elapsedRealtime();
                    }
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    // markEnd runs after the wrapped callback returns, including when the record
                    // is null.
                    QuickClient.markEnd(record);
                }
            });
        }

        @Override
        public void onResponse(@Nullable final HttpResponse<T> response) {
            if (record != null) {
                record.callbackTime = SystemClock.elapsedRealtime();
            }
            bizHandler.post("Quickcall#MainCallback#onResponse", new Runnable() {
                @Override
                public void run() {
                    if (record != null) {
                        record.mainStartTime = SystemClock.elapsedRealtime();
                        record.mainEndTime = SystemClock.elapsedRealtime();
                        if (record.customTraceId) {
                            record.fastWebEndTime = record.mainEndTime;
                        }
                        record.callEndTime = SystemClock.elapsedRealtime();
                        record.callEnded = true;
                    }
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                    QuickClient.markEnd(record);
                }
            });
        }

        public static CallRecord getRecord(MainCallback mainCallback) {
            return mainCallback.record;
        }

        public static Callback2 getCallback(MainCallback mainCallback) {
            return mainCallback.callback;
        }
    }

    /**
     * A body that carries only a content type and a length; it has no readable content, because
     * source() throws.
     */
    public static class ContentLengthBody extends ResponseBody {

        public final MediaType contentType;
        public final long contentLength;

        public ContentLengthBody(MediaType contentType, long contentLength) {
            this.contentType = contentType;
            this.contentLength = contentLength;
        }

        @Override
        public long contentLength() {
            return contentLength;
        }

        @Nullable
        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Nullable
        @Override
        public okio.BufferedSource source() {
            throw new UnsupportedOperationException("Opening a transformed body is forbidden.");
        }
    }

    public static Call getCall(QuickCall call) {
        return call.call;
    }

    public static Gson getGson() {
        return gson;
    }

    public static QuickClient getCallManager() {
        return callManager;
    }

    public static Request getRequest(QuickCall quickCall) {
        return quickCall.request;
    }

    public static Callback2 getEmptyCallback() {
        return EMPTY_CALLBACK;
    }

    /**
     * Returns returnOnMain, not isSync.
     */
    public static boolean isSyncOf(QuickCall call) {
        return call.returnOnMain;
    }

    public static boolean isWebFastOf(QuickCall quickCall) {
        return quickCall.webFastEnabled;
    }

    public static Options getOptions(QuickCall call) {
        return call.options;
    }

    public static long getTimeoutMillis(QuickCall quickCall) {
        return quickCall.timeoutMillis;
    }

    public static Callback2 getCallback(QuickCall call) {
        return call.callback;
    }

    @NonNull
    public static Builder newBuilder(@NonNull String url) {
        return new Builder().url(url);
    }

    public void cancel() {
        call.cancel();
    }

    public boolean isTimeout() {
        return hasTimeout.get();
    }

    @NonNull
    public Builder newBuilderFromThis() {
        return new Builder(this);
    }

    /**
     * Reads the request from the underlying call. On the web fast path this is the copy tagged
     * with a FastWebDetailModel, not the request field.
     */
    @Nullable
    public Request fetchRequest() {
        return call.request();
    }

    /**
     * True when the URL parses and its encoded path ends in .html. The query is not part of the
     * path, so a path of /a/index.html with query x=1 matches; an unparsable or null URL gives
     * false.
     */
    private static boolean isHtmlPath(@Nullable String url) {
        okhttp3.HttpUrl httpUrl = url == null ? null : okhttp3.HttpUrl.parse(url);
        return httpUrl != null && httpUrl.encodedPath().endsWith(".html");
    }
}
