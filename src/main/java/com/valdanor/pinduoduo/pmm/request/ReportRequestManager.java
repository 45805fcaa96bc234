/*
 * Singleton that sends report uploads through QuickCall and chooses their host, scheme, retries
 * and fallbacks. report sorts a URL into a request type, and sendRequest builds and enqueues the
 * call. ReportCallback brings the result back to onSendResponse or onSendFailure, which either
 * notify the native cmt callback or schedule a resend through sendRequest. Repeated downgrade
 * codes from the origin host set a ban flag that sends later requests to backup hosts, until a
 * delayed task or an origin success clears it. Settings come from the pmm.request_config JSON and
 * are reloaded whenever that key changes.
 */
package com.valdanor.pinduoduo.pmm.request;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.LegacyNetworkUtils;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.basekit.commonutil.Base64Utils;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.report.cmt.CmtReporter;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.AppContext;
import app.config5.ConfigChangeListener;
import app.zeus.ZeusReporter;
import errors.ErrorCodes;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import pmm.report.PmmReporter;

public class ReportRequestManager {

    private static final String TAG = "AppReport.ReportRequestManager";

    /**
     * volatile because buildRequestUrl reads it without a lock, while countOriginHostDowngrade and
     * recoverOriginHost write it while holding the instance monitor.
     */
    private volatile boolean isOriginHostBanned = false;

    /**
     * Shared across all requests, not kept per request; only touched inside the synchronized count
     * and recover methods.
     */
    private int originHostDowngradeCount = 0;

    private static ReportRequestManager instance;

    /**
     * Replaced as a whole on each reload; every getter checks it for null and falls back to a
     * built-in default.
     */
    private ReportRequestConfig config;

    /**
     * Calls made by sendPayload while the app is in the background, at most 50 of them, enqueued
     * on the next foreground payload. Guarded by the class lock, not the instance monitor.
     */
    private final Set<QuickCall> quickCalls = new HashSet<>();

    /**
     * The holder class is initialised on first access, which the JVM does once, so the private
     * constructor runs at most once.
     */
    public static ReportRequestManager getInstance() {
        if(instance == null) {
            instance = InstanceHolder.instance;
        }
        return instance;
    }

    private static class InstanceHolder {
        private static final ReportRequestManager instance = new ReportRequestManager();
    }


    /**
     * Loads the config once, then registers a listener so later changes to the same key reload it.
     */
    private ReportRequestManager() {
        loadConfig();
        Configuration.getInstance().registerListener("pmm.request_config", new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String oldValue, @Nullable String newValue) {
                if(TextUtils.equals(key, "pmm.request_config")) {
                    loadConfig();
                }
            }
        });
    }

    private void loadConfig() {
        // The second argument is the JSON used when nothing is configured. Its numbers match the
        // getter defaults below: 2 retries, 5 s interval, ban after 5, recover after 300 s, and
        // downgrade on 502, 503 and 504.
        String requestConfigStr = Configuration.getInstance().getConfiguration("pmm.request_config",
                "{\n    \"origin_host\": \"apm-a.report.example\",\n    \"report_scheme\": \"https\",\n    \"pmm_backup_host\": \"apm.report.example\",\n    \"cmt_backup_host\": \"apm.report.example\",\n    \"retry_count\": 2,\n    \"retry_interval\": 5,\n    \"host_ban_threshold\": 5,\n    \"host_recover_interval\": 300,\n    \"downgrade_code_list\": [\n        502,\n        503,\n        504\n    ],\n    \"ignore_code_list\": []\n}");
        Logger.i(TAG, "parseReportRequestConfig, requestConfigStr:"+ requestConfigStr);
        config = JsonUtils2.fromJson(requestConfigStr, ReportRequestConfig.class);
    }

    /**
     * Null data, a null URL or a URL of no known type gets an immediate success notice to the
     * native callback (result 0, code 200), so no send is left pending. A null URL and an unknown
     * URL are also reported as errors -1 and -2.
     */
    public void report(long cmtRequestId,
                       String url,
                       Object data,
                       String dataDesc) {
        if(data == null) {
            Logger.i(TAG, "data is null, return");
            notifyCmtCallback(cmtRequestId, url, 0, 200);
            return;
        }

        if(url == null) {
            logNullUrl();
            notifyCmtCallback(cmtRequestId, "", 0, 200);
            return;
        }

        // request types: 0 cmt, 1 zeus, 2 ac, 3 pmm
        int requestType;
        // The order of the checks decides ties. A pmm API URL that also contains cmt becomes type
        // 3, and a zeus URL beginning with http and containing cmt becomes type 1.
        if (PmmReporter.getInstance().isPmmApiUrl(url)) {
            requestType = 3;
        } else if(ZeusReporter.getInstance().isZeusUrl(url)) {
            requestType = 1;
        } else if(url.startsWith("http") && url.contains("cmt")) {
            requestType = 0;
        } else if(ZeusReporter.getInstance().isAcGifUrl(url)) {
            requestType = 2;
        } else {
            logInvalidUrl(url);
            notifyCmtCallback(cmtRequestId, url, 0, 200);
            return;
        }


        ReportRequest request = new ReportRequest(requestType,
                data,
                cmtRequestId,
                url,
                dataDesc);
        sendRequest(request);
    }


    /**
     * Also the resend entry point for scheduleRetry. Each pass rebuilds the URL from the same
     * request, so a retry may switch to a backup host.
     */
    public void sendRequest(@NonNull ReportRequest request) {


        // Outside background_allow paths nothing is sent in the background. The native callback
        // gets result 1 with code 0, and no retry is scheduled.
        if(PmmReporter.getInstance().isAppBackground() && !request.path.contains("background_allow")) {
            notifyDroppedInBackground(request);
            Logger.i(TAG, "sendRequestFailed when app onBackground, reportRequest:%s", request);
            return;
        }

        Map params = new HashMap();

        // For background_allow paths the data description travels as a Map tag attached to the
        // call.
        if(request.path.contains("background_allow") && request.dataDesc != null) {
            params.put("netlog_businessinfo", request.dataDesc);
        }
        QuickCall.Builder builder = QuickCall.newBuilder(buildRequestUrl(request)).sdk(true)
                .tag(Map.class,params)
                .putExtension("ignoreWrapRisk", "true");


        // The gzip header is only declared here: byte[] data must already be compressed by the
        // caller.
        if (request.data instanceof byte[]) {
            builder.addHeader("Content-Encoding","gzip")
                .method(RequestBody.create(MediaType.parse("application/octet-stream"), (byte[]) request.data));
        } else if (request.data instanceof String) {
            builder.jsonBody((String) request.data);
        }

        // Only pmm (type 3) requests carry x-pmm-info; building it also stores the string in
        // request.requestInfo.
        if(request.requestType == 3) {
            builder.addHeader("x-pmm-info", buildRequestInfo(request));
        }

        if(AbTest.isTrue("ab_pmm_remove_header_6650", true)) {
            builder.autoAddCommonHeader(false);
        }

        // 使用异步回调方式
        boolean isAsyncResponse = AbTest.isTrue("ab_pmm_async_handle_request_6620", false);
        if(isAsyncResponse) {
            builder.returnOnMain(false);
        }

        // A new callback for each send, but the same ReportRequest object, so the retry count and
        // host carry across attempts.
        builder.build()
                .enqueue(new ReportCallback(this,isAsyncResponse,request));

    }



    /**
     * Null data is ignored. In the background the call goes into quickCalls and is not enqueued
     * here; it goes out with the next payload sent in the foreground.
     */
    public void sendPayload(@NonNull String path, @Nullable byte[] gzipData, @NonNull String id) {
        if(gzipData == null) return;
        String url = buildUrl(path);
        QuickCall quickCall = QuickCall.newBuilder(url)
                .sdk(true)
                .addHeader("Content-Encoding", "gzip")
                .method(RequestBody.create(MediaType.parse("application/octet-stream"), gzipData/*gzip*/))
                .build();

        // True means the app is in the background and the call was held or dropped. False means
        // any held calls were just enqueued and this one goes out now.
        if(addQuickCall(quickCall)) return;

        // Results here are only logged; this path has no retry, host fallback or native callback.
        quickCall.enqueue(new QuickCall.Callback2<String>() {
                        @Override
                        public void onFailure(IOException e) {
                            Logger.w(TAG, "onFailure, url:%s, id:%s, e stack:%s",path,id,Log.getStackTraceString(e));
                        }

                        @Override
                        public void onResponse(HttpResponse<String> response) {
                            Logger.i(TAG, "onResponse, url:%s, id:%s, responseCode:%s",path,id,response.getCode());
                        }
                    });
    }


    /**
     * An UnsatisfiedLinkError leads to exactly one more attempt. A second failure is only logged,
     * so the error never reaches the caller.
     */
    private void notifyCmtCallback(long requestId, String url, int result, long httpCode) {
        try {
            CmtReporter.cmtSendCallback(requestId, url, result, httpCode);
        } catch(UnsatisfiedLinkError linkError) {
            Logger.e(TAG, "try once more, CmtReporterCmtSendCallback, url:%s, httpCode:%d, e:%s",url,httpCode,linkError.toString());
            try {
                CmtReporter.cmtSendCallback(requestId, url, result, httpCode);
            } catch (UnsatisfiedLinkError linkError1) {
                Logger.e(TAG, "try once more end, CmtReporterCmtSendCallback, url:%s, httpCode:%d, e2:%s",url,httpCode,linkError1.toString());
            }
        }
    }

    /**
     * A plain substring test. In debug mode the pmm and cmt hosts are the internal host.
     */
    public boolean isReportHost(@NonNull String url) {
        return url.contains(getOriginHost()) || url.contains(getPmmHost()) || url.contains(getCmtHost());
    }


    /**
     * Returns true whenever the app is in the background, so the caller must not send. This holds
     * even when the set already has 50 calls and this one is dropped. In the foreground the calls
     * held so far are enqueued and the set is emptied. The set is guarded by the class lock.
     */
    public boolean addQuickCall(QuickCall call) {
        if(PmmReporter.getInstance().isAppBackground()) {
            synchronized (ReportRequestManager.class) {
                if (quickCalls.size() < 50) {
                    quickCalls.add(call);
                } else {
                    Logger.w(TAG, "quickCalls.size() >= 50");
                }
            }
            return true;
        }
        synchronized (ReportRequestManager.class) {
            for (QuickCall held : quickCalls) {
                held.enqueueWithoutCallback();
            }
            quickCalls.clear();
        }
        return false;
    }

    /**
     * Static bridges that let ReportCallback and the posted tasks reach the private result
     * handlers.
     */
    static void dispatchResponse(ReportRequestManager manager, HttpResponse<String> response, ReportRequest request) {
        manager.onSendResponse(response, request);
    }

    static void dispatchFailure(ReportRequestManager manager, IOException e, ReportRequest request) {
        manager.onSendFailure(e, request);
    }

    private void onSendResponse(HttpResponse<String> response, ReportRequest request) {
        // Stored before branching so that isIgnoreCode and isOriginHostDowngraded can read it
        // during retry and counting.
        request.responseCode = response.getCode();
        if(response.isSuccessful()) {
            Logger.i(TAG, "AppReport onResponseSuccess, reportRequest:%s", request.toString());
            notifySuccess(request);
            // host is null for type 0 and is the fallback host for type 2, so only a success on a
            // host equal to the origin resets the downgrade state.
            if(getOriginHost().equals(request.host)) {
                recoverOriginHost("originHostSuccess");
            }
        } else {
            Logger.i(TAG, "AppReport onResponseFail, reportRequest:%s", request.toString());
            // The resend is delayed, so by the time it builds its URL the count below has already
            // run and may have set the ban.
            scheduleRetry(request);
            countOriginHostDowngrade(request);
        }
    }

    private void onSendFailure(IOException e, ReportRequest request) {
        // With no network the request ends without a retry, and the native callback gets result 2
        // with code 0. With a network, the ErrorCodes value is stored as responseCode, so the
        // ignore and downgrade lists can match it.
        if(LegacyNetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            request.responseCode = ErrorCodes.getErrorCode(e);
            Logger.i(TAG, "AppReport onFailure, reportRequest:%s, exception:%s", request.toString(), e.getMessage());
            scheduleRetry(request);
            countOriginHostDowngrade(request);
        } else {
            Logger.i(TAG, "isConnected is false, AppReport onFailure, reportRequest:%s, exception:%s", request.toString(), e.getMessage());
            notifyCmtCallback(request.requestId, request.path, 2, 0L);
        }
    }



    /**
     * Example with the default limit of 2: the first failure raises retryCount from 0 to 1 and
     * resends, and the second raises it to 2 and resends. The third failure sees 2 >= 2 and stops,
     * so a request is sent at most three times. Giving up and skipping an ignored code are both
     * reported to the native callback as success (0, 200).
     */
    private void scheduleRetry(ReportRequest reportRequest) {

        int retryCount = reportRequest.retryCount;
        if(retryCount >= getRetryCountLimit()) {
            notifySuccess(reportRequest);
            Logger.i(TAG, "retryCount >= retryCountLimit, sendRequestFinished, reportRequest:%s", reportRequest.toString());
            return;
        }

        if(isIgnoreCode(reportRequest.responseCode)) {
            notifySuccess(reportRequest);
            Logger.i(TAG, "ignoreRetry, reportRequest:%s", reportRequest.toString());
            return;
        }

        // Raised before the resend, so when it reaches the limit, buildRequestUrl already sends
        // that last attempt to a backup host over http.
        reportRequest.retryCount = retryCount + 1;
        // The interval is in seconds and is converted to milliseconds, 5000 ms by default.
        ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.BC,
                "ReportRequestManager#retryReportRequest",
                new Runnable() {
            @Override
            public void run() {
                sendRequest(reportRequest);
            }},
                getRetryInterval() * 1000
        );

    }
    @NonNull
    public String buildUrl(String path) {
        if(path.contains("?")) {
            path = path.substring(0, path.indexOf("?"));
        }

        String targetUrl;
        if(isInternalNetwork()) {
            targetUrl = "http://" + getInternalHost() + path;
        } else {
            targetUrl =  getReportScheme() + "://" + getOriginHost() + path;
        }
        return targetUrl;
    }

    /**
     * Picks the final URL for each type and records the chosen host on the request. onSendResponse
     * and isOriginHostDowngraded later compare that host with the origin host.
     */
    private String buildRequestUrl(ReportRequest reportRequest) {

        // Type 2 always uses the fallback host over plain http and keeps the path's query string.
        if(reportRequest.requestType == 2) {
            reportRequest.host = getFallbackHost();
            return "http://" + getFallbackHost() + reportRequest.path;
        }

        // Type 0 paths are full URLs and are sent unchanged; host stays as it was.
        if(reportRequest.requestType == 0) {
            return reportRequest.path;
        }



        String url = reportRequest.path;
        // A path without a leading slash is taken as host plus path. It only gets the scheme, so
        // it skips backup hosts, the ban and query stripping, and host stays as it was.
        if(!url.startsWith("/")) {
            return getReportScheme() + "://" + url;
        }

        String scheme = getReportScheme();
        String host = getOriginHost();
        // Any one condition switches to a backup host over http: retries used up, a downgrade code
        // from the origin on the last attempt, the ban flag, or debug mode. For example, a 503
        // from the origin sends that request's next retry to the backup host before any ban is
        // reached.
        if(reportRequest.retryCount >= getRetryCountLimit() || isOriginHostDowngraded(reportRequest) || isOriginHostBanned || isInternalNetwork()) {
            if(reportRequest.requestType == 3) {
                host = getPmmHost();
            } else{
                host = getCmtHost();
            }
            scheme = "http";
        }
        reportRequest.host = host;
        if(url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        return scheme + "://" + host + url;
    }

    /**
     * This getter and the three below treat a missing config or a value of zero or less as unset
     * and return the same defaults as the built-in JSON.
     */
    private int getRetryCountLimit() {
        if(config != null && config.retryCount > 0) {
            return config.retryCount;
        }
        return 2;
    }

    private int getHostBanThreshold() {
        if(config != null && config.hostBanThreshold > 0) {
            return config.hostBanThreshold;

        }
        return 5;
    }

    private int getHostRecoverInterval() {
        if(config != null && config.hostRecoverInterval > 0) {
            return config.hostRecoverInterval;
        }
        return 300;
    }

    private int getRetryInterval() {
        if(config != null && config.retryInterval > 0) {
            return config.retryInterval;
        }
        return 5;
    }

    /**
     * True only when this request's last send went to the origin host and got a code on the
     * downgrade list.
     */
    private boolean isOriginHostDowngraded(ReportRequest reportRequest) {
        if(config == null) return false;
        List<Integer> downgradeCodeList = config.downgradeCodeList;
        return downgradeCodeList != null
                && TextUtils.equals(reportRequest.host, getOriginHost())
                && downgradeCodeList.contains(reportRequest.responseCode);
    }

    /**
     * The built-in JSON has an empty ignore list, so by default no code is ignored.
     */
    private boolean isIgnoreCode(int responseCode) {
        if(config == null) return false;

        List<Integer> ignoreCodeList = config.ignoreCodeList;
        if(ignoreCodeList != null) {
            return ignoreCodeList.contains(responseCode);
        }
        return false;
    }

    /**
     * Debug mode counts as the internal network, which selects the internal host and http
     * throughout.
     */
    private boolean isInternalNetwork() {
        return PmmReporter.getInstance().isDebugEnabled();
    }

    /**
     * Example with threshold 5: the fifth origin downgrade, across all requests, sets the ban and
     * schedules one recovery after the recover interval, 300 s by default. The flag check keeps
     * later downgrades during the ban from scheduling more recoveries.
     */
    private synchronized void countOriginHostDowngrade(ReportRequest reportRequest) {

        if(isOriginHostDowngraded(reportRequest)) {
            originHostDowngradeCount++;
        }

        int hostBanThreshold = getHostBanThreshold();
        if (originHostDowngradeCount >= hostBanThreshold && !isOriginHostBanned) {
            isOriginHostBanned = true;
            Logger.i(TAG, "originHost is banned, originHostDowngradeCount:" + originHostDowngradeCount);
            ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.BC,
                    "ReportRequestManager#recoverOriginHostState",
                    new Runnable() {
                        @Override
                        public void run() {
                            recoverOriginHost("delayTask");
                        }
                    },
                    getHostRecoverInterval() * 1000);
        }

    }

    /**
     * Called on an origin success and by the delayed task. It zeroes the count every time but logs
     * only when a ban is actually lifted.
     */
    private synchronized void recoverOriginHost(String opportunity) {
        originHostDowngradeCount = 0;
        if(isOriginHostBanned) {
            isOriginHostBanned = false;
            Logger.i(TAG, "recoverOriginHostState, opportunity:" + opportunity);
        }
    }

    /**
     * Unlike the backup-host getters it ignores debug mode; buildUrl and buildRequestUrl handle
     * debug mode themselves.
     */
    @NonNull
    private String getOriginHost() {
        if(config != null) {
            if(!TextUtils.isEmpty(config.originHost)) {
                return config.originHost;
            }
        }
        return "apm-a.report.example";
    }

    @NonNull
    private String getPmmHost() {
        if(isInternalNetwork()) {
            return getInternalHost();
        } else if(config != null) {
            if(!TextUtils.isEmpty(config.pmmBackupHost)) {
                return config.pmmBackupHost;
            }
        }
        return "apm.report.example";
    }

    @NonNull
    private String getCmtHost() {
        if(isInternalNetwork()) {
            return getInternalHost();
        } else if(config != null) {
            if(!TextUtils.isEmpty(config.cmtBackupHost)) {
                return config.cmtBackupHost;
            }
        }
        return "apm.report.example";
    }


    @NonNull
    private String getFallbackHost() {
        // In debug mode the host comes from a Base64 constant; otherwise a fixed host is used.
        if(isInternalNetwork()) {
            return new String(Base64Utils.decode("dGsuaHV0YW9qaWUuY29t"));
        }
        return "ac.report.example";
    }

    @NonNull
    private String getReportScheme() {
        if(isInternalNetwork()) {
            return "http";
        } else if(config != null) {
            if(!TextUtils.isEmpty(config.reportScheme)) {
                return config.reportScheme;
            }
        }
        return "https";
    }

    private String cachedHost;

    /**
     * Decoded on first use and kept in cachedHost for later calls.
     */
    private String getInternalHost() {
        if(cachedHost == null) {
            cachedHost = new String(Base64Utils.decode("YXBtLmh1dGFvamllLmNvbQ=="));
        }
        return cachedHost;
    }

    /**
     * Builds a query-style string such as app=<id>&pid=<page>&reqId=42&length=1024. length is the
     * byte count of byte[] data or the character count of a String, and 0 for anything else.
     */
    private String buildRequestInfo(ReportRequest request) {
        String requestInfo = appendParam("", "app", PmmReporter.getInstance().getDefaultAppId());
        requestInfo = appendParam(requestInfo, "pid", PmmReporter.getInstance().getPageId());
        requestInfo = appendParam(requestInfo, "reqId", String.valueOf(request.requestId));
        long length = 0;
        if (request.data instanceof byte[]) {
            length = ((byte[]) request.data).length;
        } else if(request.data instanceof String) {
            length = ((String) request.data).length();
        }

        request.requestInfo = appendParam(requestInfo, "length", String.valueOf(length));
        return request.requestInfo;
    }

    /**
     * An empty or null prefix starts the string without a leading ampersand.
     */
    private String appendParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url)) {
            return name + "=" + value;
        }
        return url + "&" + name + "=" + value;
    }

    public void logNullUrl() {
        PmmReporter.getInstance().reportError(-1,"url is null");
    }

    public void logInvalidUrl(String url) {
        PmmReporter.getInstance().reportError(-2,"url is "+url);
    }

    /**
     * Result 1 with code 0 marks a request that was skipped in the background.
     */
    private void notifyDroppedInBackground(ReportRequest request) {
        notifyCmtCallback(request.requestId, request.path, 1, 0);
    }

    /**
     * Result 0 with code 200 is sent for a real success and also when retries run out or a code is
     * ignored.
     */
    private void notifySuccess(ReportRequest request) {
        notifyCmtCallback(request.requestId, request.path, 0, 200);
    }

}
