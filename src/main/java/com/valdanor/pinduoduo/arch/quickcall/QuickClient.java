/*
 * Runs okhttp calls either asynchronously or synchronously, turns each raw Response into an
 * HttpResponse whose body is typed from the caller's callback or Type, and stamps timing and
 * result fields on an optional CallRecord or FastWebDetailModel. The per-record order is
 * markStart, then recordResult, then markEnd, which dispatches the record. enqueueAsync races the
 * network callbacks against an optional timeout runnable through one AtomicBoolean, so at most one
 * outcome reaches the callback. enqueueSimple races through the detail model's handled flag
 * instead. parseResponse is the converter shared by all four request methods; enqueueAsync and
 * executeSync first give QuickCallBizLogic.executeQuickCall the chance to build the result.
 */
package com.valdanor.pinduoduo.arch.quickcall;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.BizHandler;

import net.jaldetor.QuickCallBizLogic;
import callinfo.CallRecord;
import callinfo.FastWebDetailModel;
import utils.ThrowableUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuickClient {
    private static final String TAG = "QuickClient";
    /**
     * Used only by parseResponse, for target types other than the raw, text, JSON, byte and
     * empty-body cases.
     */
    public final Gson gson;

    public QuickClient(@NonNull Gson gson) {
        this.gson = gson;
    }

    /**
     * Does nothing unless recording or reporting is enabled. Every path in this class calls
     * recordResult before markEnd, so the dispatched record already holds its result.
     */
    public final static void markEnd(final @Nullable CallRecord callRecord) {
        if (callRecord == null) {
            return;
        }
        if (callRecord.recordEnabled || callRecord.reportEnabled) {
            callRecord.endTime = SystemClock.elapsedRealtime();
            QuickCallBizLogic.getInstance().dispatchEvent(callRecord.eventKey, callRecord);
        }
    }

    /**
     * The plain result fields are always written. The record* copies are written only when
     * recording is enabled. resultMarkTime takes a second clock reading that is kept only when
     * recording or reporting is on.
     */
    final public static void recordResult(final @Nullable CallRecord callRecord, final int code, @Nullable String errorMsg, @Nullable HttpResponse response) {
        if (callRecord == null) {
            return;
        }
        callRecord.resultTime = SystemClock.elapsedRealtime();
        callRecord.resultCode = code;
        callRecord.resultMessage = errorMsg;
        if (callRecord.recordEnabled) {
            callRecord.recordResultTime = callRecord.resultTime;
            callRecord.recordResultCode = code;
            callRecord.recordResultMessage = errorMsg;
        }
        if (callRecord.recordEnabled || callRecord.reportEnabled) {
            callRecord.resultMarkTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Only the interfaces that the callback's own class implements directly are inspected. An
     * anonymous new Callback2<User>(){} yields User. A lambda, a raw implementation, or a class
     * that inherits Callback2 from a superclass finds no ParameterizedType and falls through.
     */
    public static final @Nullable
    Type getResponseType(@Nullable QuickCall.Callback2 callback) {
        if (callback != null) {
            for (Type type : callback.getClass().getGenericInterfaces()) {
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    if (parameterizedType.getRawType() == QuickCall.Callback2.class) {
                        // Index 0 is Callback2's first type argument, the expected body type.
                        return parameterizedType.getActualTypeArguments()[0];
                    }
                }
            }
        }
        // With Object as the target, parseResponse hands the body text to Gson untyped.
        return Object.class;
    }

    /**
     * 提前触发读取resultBody
     * okhttp IO库，如果在jsonConvert阶段读取流，则会在主线程读，这里如果是在主线程的话需要在工作线程先读完
     */
    public static void drainBody(@Nullable Response rawResponse, boolean wrapMain) {
        if (!wrapMain || rawResponse == null) {
            return;
        }

        try {
            // peekBody reads the whole body into okio's buffer without consuming the original
            // body. A later string() call then comes from memory instead of blocking on the
            // socket; the returned text itself is discarded.
            rawResponse.peekBody(Long.MAX_VALUE).string();
        } catch (Throwable err) {
            // Failures are only logged, and the caller goes on to parse normally.
            Logger.e("QuickClient", "protectReadOnMain:%s", err.getMessage());
        }
    }

    /**
     * Unlike markEnd, this runs whatever the record's flags are. Only the record* copy depends on
     * recordEnabled.
     */
    public final static void markStart(final @Nullable CallRecord callRecord) {
        if (callRecord == null) {
            return;
        }
        callRecord.startTime = SystemClock.elapsedRealtime();
        if (callRecord.recordEnabled) {
            callRecord.recordStartTime = callRecord.startTime;
        }
    }

    /**
     * 异步请求总管
     */
    public <T> void enqueueAsync(final @Nullable Call call, final @NonNull QuickCall quickCall, final boolean wrapMain, final @NonNull QuickCall.Callback2<T> callback, final @NonNull BizHandler handler, final long timeout, final @Nullable CallRecord record) {
        QuickClient.markStart(record);
        // The record is handed to the main-thread wrapper. For that reason the callbacks below
        // skip markEnd when wrapMain is true.
        final QuickCall.Callback2 effectiveCallback = wrapMain ? new QuickCall.MainCallback(callback, record) : callback;
        // This flag is claimed by whichever comes first: the timeout runnable, onFailure or
        // onResponse. The loser of the compareAndSet delivers nothing.
        final AtomicBoolean hasTimeout = new AtomicBoolean(false);
        // A one-element array lets the anonymous callbacks read a runnable that is assigned after
        // they are created. It stays null when no timeout is scheduled.
        final Runnable[] timeoutRunnable = {null};
        // A timeout of zero or less schedules no runnable, so only the network callbacks race.
        if (timeout > 0L) {
            handler.postDelayed("requestTimeout", timeoutRunnable[0] = new Runnable() {
                @Override
                public void run() {
                    // The timeout path neither calls recordResult nor markEnd. The network
                    // callback that arrives later takes its else branch and writes -41601 and the
                    // end mark.
                    if (hasTimeout.compareAndSet(false, true)) {
                        quickCall.setHasTimeout(true);
                        Logger.w(TAG, "timeout in quickcall timeout:" + timeout + "ms");
                        IOException timeoutEx = new IOException("timeout in quickcall timeout:" + timeout + "ms");
                        effectiveCallback.onFailure(timeoutEx);
                    }
                }
            }, timeout);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final @Nullable Call call, final @Nullable IOException e) {
                // The network failure won the race. The pending timeout is removed so it cannot
                // fire a second outcome, and -1 is recorded as the result code.
                if (hasTimeout.compareAndSet(false, true)) {
                    if (timeoutRunnable[0] != null) {
                        handler.removeCallbacks(timeoutRunnable[0]);
                    }
                    recordResult(record, -1, ThrowableUtils.toMessage(e), null);
                    effectiveCallback.onFailure(e);
                    if (!wrapMain) {
                        QuickClient.markEnd(record);
                    }
                } else {
                    // The failure arrived after the timeout was delivered, so it is recorded with
                    // -41601 and not passed on.
                    recordResult(record, -41601, ThrowableUtils.toMessage(e), null);
                    if (call != null && call.request() != null && call.request().url() != null) {
                        Logger.w(TAG, "ignore this onFailure:%s,because has Timeout", call.request().url().toString());
                    }

                    if (!wrapMain) {
                        markEnd(record);
                    }
                }
            }

            @Override
            public void onResponse(final @Nullable Call call, final @Nullable Response response) {
                if (hasTimeout.compareAndSet(false, true)) {
                    if (timeoutRunnable[0] != null) {
                        handler.removeCallbacks(timeoutRunnable[0]);
                    }
                    // The caller's callback is read rather than the wrapper, because
                    // getResponseType looks at the type arguments of the callback's own class.
                    Type type = QuickClient.getResponseType(callback);
                    IOException exception = null;
                    boolean needReturn = false;
                    HttpResponse httpResponse = null;
                    try {
                        drainBody(response, wrapMain);
                        // canonicalize leaves non-array Class values unchanged, so the == checks
                        // in parseResponse still match String.class, JSONObject.class and the
                        // others. It turns array classes into Gson's GenericArrayType form.
                        final Type t = $Gson$Types.canonicalize(type);
                        try {
                            // This is quickCall's own timeout state, separate from hasTimeout.
                            // When it is set, executeQuickCall is skipped and parseResponse alone
                            // produces the result.
                            if (!quickCall.isTimeout()) {
                                httpResponse = QuickCallBizLogic.getInstance().executeQuickCall(response, t, quickCall);
                            } else {
                                Logger.i(TAG, "async timeout  ignore processResponse");
                            }
                        } catch (NeedReturnException e) {
                            String url = "";
                            if (response != null && response.request() != null && response.request().url() != null) {
                                url = response.request().url().toString();
                            }
                            Logger.i(TAG, "hit NeedReturnException:%s,url:%s ,return", e.getMessage(), url);
                            needReturn = true;
                        }

                        if (needReturn) {
                            return;
                        }
                        long start = SystemClock.elapsedRealtime();
                        // A null result from executeQuickCall means it declined the response.
                        // parseCost is measured only for this fallback.
                        if (httpResponse == null) {
                            httpResponse = parseResponse(response, t);
                            if (record != null) {
                                record.parseCost = SystemClock.elapsedRealtime() - start;
                            }
                        }
                    } catch (IOException e) {
                        exception = e;
                    }
                    //回调
                    if (httpResponse != null) {
                        // Any HttpResponse is delivered as onResponse, including non-2xx statuses.
                        // The real status code is recorded.
                        recordResult(record, httpResponse.getCode(), "", httpResponse);
                        effectiveCallback.onResponse(httpResponse);
                        if (!wrapMain) {
                            markEnd(record);
                        }
                    } else {
                        // -41500 marks a response that could not be turned into an HttpResponse.
                        recordResult(record, -41500, ThrowableUtils.toMessage(exception), null);
                        effectiveCallback.onFailure(exception);
                        if (!wrapMain) {
                            markEnd(record);
                        }
                    }
                } else {
                    recordResult(record, -41601, "", null);
                    // The timeout already answered the caller, so the body is closed here because
                    // nothing else will read it.
                    closeQuietly(response);
                    if (call != null && call.request() != null && call.request().url() != null) {
                        Logger.w(TAG, "ignore this onResponse:%s,because has Timeout", call.request().url().toString());
                    }
                    if (!wrapMain) {
                        markEnd(record);
                    }
                }
            }
        });
    }

    /**
     * 简化版本——直接回调
     */
    public <T> void enqueueSimple(final @Nullable Call call, final boolean wrapMain, final @NonNull QuickCall.Callback2<T> callback) {
        // Takes no CallRecord and schedules no timeout. The only race guard is the handled flag of
        // the FastWebDetailModel tied to the call.
        final QuickCall.Callback2 effectiveCallback = wrapMain ? new QuickCall.MainCallback(callback, null) : callback;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@Nullable Call call, @Nullable final IOException e) {
                FastWebDetailModel detailModel = FastWebRequestMonitor.getModelFromResponse(call);
                // Without a detail model this fresh flag always wins, so the failure is always
                // delivered.
                AtomicBoolean hasTimeout = new AtomicBoolean(false);
                if (detailModel != null) {
                    detailModel.endTime = SystemClock.elapsedRealtime();
                    detailModel.errorMessage = e != null ? e.getMessage() : "";
                    hasTimeout = detailModel.handled;
                }
                if (hasTimeout.compareAndSet(false, true)) {
                    if (detailModel != null) {
                        detailModel.delivered = true;
                        FastWebRequestMonitor.getInstance().reportFastWebResult(detailModel);
                    }
                    effectiveCallback.onFailure(e);
                } else if (detailModel != null) {
                    // Another holder of the model already claimed it. The failure is reported with
                    // delivered=false and not passed to the callback.
                    detailModel.delivered = false;
                    FastWebRequestMonitor.getInstance().reportFastWebResult(detailModel);
                }
            }

            @Override
            public void onResponse(@Nullable Call call, @Nullable final Response response) {
                // Parsing happens before the handled flag is checked, so a response that loses the
                // race is still fully read and parsed.
                Type type = QuickClient.getResponseType(callback);
                IOException exception = null;
                HttpResponse httpResponse = null;
                try {
                    drainBody(response, wrapMain);
                    final Type t = $Gson$Types.canonicalize(type);
                    httpResponse = parseResponse(response, t);
                } catch (IOException e) {
                    exception = e;
                }

                FastWebDetailModel detailModel = FastWebRequestMonitor.getModelFromResponse(call);
                AtomicBoolean hasTimeout = new AtomicBoolean(false);
                if (httpResponse != null) {
                    if (detailModel != null) {
                        detailModel.endTime = SystemClock.elapsedRealtime();
                        detailModel.responseCode = httpResponse.getCode();
                        hasTimeout = detailModel.handled;
                        // parseResponse always supplies a non-null extras map, so the model is
                        // stored under "fastWebDetailModel".
                        httpResponse.addDetail(detailModel);
                    }
                    if (!hasTimeout.compareAndSet(false, true)) {
                        if (detailModel != null) {
                            detailModel.delivered = false;
                            FastWebRequestMonitor.getInstance().reportFastWebResult(detailModel);
                        }

                        // The lost response is closed because the callback never receives it.
                        closeQuietly(httpResponse.getRawResponse());
                    } else {
                        if (detailModel != null) {
                            detailModel.delivered = true;
                            FastWebRequestMonitor.getInstance().reportFastWebResult(detailModel);
                        }
                        effectiveCallback.onResponse(httpResponse);
                    }
                } else {
                    if (detailModel != null) {
                        detailModel.endTime = SystemClock.elapsedRealtime();
                        detailModel.errorMessage = (exception != null) ? exception.getMessage() : "";
                        hasTimeout = detailModel.handled;
                    }
                    if (hasTimeout.compareAndSet(false, true)) {
                        if (detailModel != null) {
                            detailModel.delivered = true;
                            FastWebRequestMonitor.getInstance().reportFastWebResult(detailModel);
                        }
                        effectiveCallback.onFailure(exception);
                    } else if (detailModel != null) {
                        detailModel.delivered = false;
                        FastWebRequestMonitor.getInstance().reportFastWebResult(detailModel);
                    }
                }
            }
        });
    }

    /**
     * 同步请求总管
     */
    @Nullable
    public <T> HttpResponse<T> executeSync(@NonNull Call call, @Nullable Type type, @NonNull QuickCall quickCall, @Nullable CallRecord callRecord) throws IOException {
        // An IOException from execute propagates before recordResult or markEnd run.
        QuickClient.markStart(callRecord);
        Response response = call.execute();
        HttpResponse httpResponse = null;
        try {
            if (!quickCall.isTimeout()) {
                httpResponse = QuickCallBizLogic.getInstance().executeQuickCall(response, type, quickCall);
            } else {
                Logger.i(TAG, " hasTimeout ignore processResponse");
            }

        } catch (NeedReturnException e1) {
            String url = "";
            if (response != null && response.request() != null && response.request().url() != null) {
                url = response.request().url().toString();
            }
            Logger.e(TAG, " execute hit NeedReturnException:%s,url:%s", e1.getMessage(), url);
        }
        if (httpResponse == null) {
            long start = SystemClock.elapsedRealtime();
            httpResponse = parseResponse(response, type);
            if (callRecord != null) {
                callRecord.parseCost = SystemClock.elapsedRealtime() - start;
            }
            // Code 0 is recorded when parsing yields no response.
            recordResult(callRecord, httpResponse != null ? httpResponse.getCode() : 0, "", httpResponse);
            markEnd(callRecord);
            return httpResponse;
        } else {
            recordResult(callRecord, httpResponse.getCode(), "", httpResponse);
            markEnd(callRecord);
            return httpResponse;
        }
    }

    @Nullable
    public <T> HttpResponse<T> executeWithStats(@NonNull Call call, @Nullable Type type) throws IOException {
        // This path uses only the call's detail model for stats and skips QuickCallBizLogic and
        // CallRecord. The model is reported exactly once: after parsing, or on IOException before
        // it is rethrown.
        FastWebDetailModel detailModel = FastWebRequestMonitor.getModelFromResponse(call);
        if (detailModel != null) {
            detailModel.startTime = SystemClock.elapsedRealtime();
        }
        try {
            HttpResponse httpResponse = parseResponse(call.execute(), type);
            if (detailModel != null) {
                detailModel.endTime = SystemClock.elapsedRealtime();
                // -1 stands in when no HttpResponse was built.
                detailModel.responseCode = httpResponse != null ? httpResponse.getCode() : -1;
                if (httpResponse != null) {
                    httpResponse.addDetail(detailModel);
                }
                FastWebRequestMonitor.getInstance().reportFastWebResult(detailModel);
            }
            return httpResponse;
        } catch (IOException e) {
            if (detailModel != null) {
                detailModel.endTime = SystemClock.elapsedRealtime();
                detailModel.errorMessage = e.getMessage();
                FastWebRequestMonitor.getInstance().reportFastWebResult(detailModel);
            }
            throw e;
        }
    }

    /**
     * 将okhttp的{@link okhttp3.Response}转为{@link HttpResponse}
     */
    @Nullable
    public HttpResponse parseResponse(@Nullable Response rawResponse, @Nullable Type type) throws IOException {
        // HttpResponse is the wrapper itself and cannot also be the body type, so it is rejected
        // up front with a hint toward okhttp3.Response.
        if (type == HttpResponse.class) {
            throw new IllegalArgumentException("Can't use generic type of <Response>, maybe you need <okhttp3.Response> ?");
        }

        // An empty map is always passed as extras, so addDetail on the result can store into it.
        Map<String, Object> stats = new HashMap<>();
        String errMessage = null;
        try {
            // The original body is kept in this local and is the only stream consumed below.
            ResponseBody body = rawResponse.body();
            Object body2 = body;
            // Unless the caller asked for the raw body or the raw Response, the returned response
            // carries a ContentLengthBody. That body is built only from the content type and
            // length, not from the stream read below.
            if (type != ResponseBody.class && type != Response.class) {
                rawResponse = rawResponse.newBuilder().body(new QuickCall.ContentLengthBody(
                        body.contentType(), body.contentLength())).build();
            }
            // For a non-2xx status the target type is ignored. The body text becomes the message
            // and the typed body is null.
            if (!rawResponse.isSuccessful()) {
                //返回错误信息
                errMessage = body.string();
                body2 = null;
            } else if (type != ResponseBody.class) {
                // For a Response target the body is the unreplaced raw response itself. For a
                // ResponseBody target body2 keeps the original body object, which is left unread.
                if (type == Response.class) {
                    body2 = rawResponse;
                } else if (type != null && "byte[]".equals(type.toString())) {
                    body2 = body.bytes();
                } else if (rawResponse.code() == 204 || rawResponse.code() == 205 || type == Void.class) {
                    //无数据返回
                    body.close();
                    body2 = null;
                } else {
                    // String targets get this text as is. JSONObject and JSONArray are parsed with
                    // org.json, and any other type, for example User, goes to gson.fromJson(text,
                    // User).
                    String bodyStr = body.string();
                    body2 = bodyStr;
                    if (type != String.class) {
                        if (type == JSONObject.class) {
                            body2 = new JSONObject(bodyStr);
                        } else if (type == JSONArray.class) {
                            body2 = new JSONArray(bodyStr);
                        } else {
                            body2 = gson.fromJson(bodyStr, type);
                        }
                    }
                }
            }
            return new HttpResponse(rawResponse, body2, errMessage, null, stats, null);
        } catch (JSONException | RuntimeException e) {
            throw new IOException(e);
        }
    }

    /**
     * Closes only the body and logs the request URL. Any error while closing is logged and
     * swallowed.
     */
    public final void closeQuietly(@Nullable Response rawResponse) {
        try {
            if (rawResponse == null || rawResponse.body() == null) {
                return;
            }
            rawResponse.body().close();
            if (rawResponse.request() != null) {
                Logger.w(TAG, "safeClose:%s", rawResponse.request().url());
            }
        } catch (Throwable err) {
            Logger.e(TAG, "safeClose:%s", err.getMessage());
        }
    }
}
