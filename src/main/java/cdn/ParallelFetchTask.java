/*
 * Downloads one CDN resource for a caller, racing extra requests when one is slow. The constructor
 * resolves the first URL through the config's strategies and reads the limits from the options.
 * report stores the callback and starts the first request through fetchAsync. fetchAsync records
 * an attempt and arms a timer that launches a parallel request to the next URL if the current one
 * is still running. Each completed request goes to onFetchResult, which either picks a new URL
 * from the error code and calls fetchAsync again, or calls finish. finish lets at most one result
 * reach the callback and cancels the other calls and timers.
 */
package cdn;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import cdn2.CdnRules;
import cdn2.CdnStats;
import app.cdn3.CdnCacheUtil;
import app.cdn3.TimeUtil;
import app.cdn3.UrlUtil;
import com.melvetor.android.common.util.LegacyNetworkUtils;
import com.valdanor.basiccomponent.cdn.NetDisconnectedException;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import errors.ErrorCodes;
import app.cdn2.CdnClient;
import app.cdn2.CdnClientBuilder;
import app.cdn2.CdnOptions;
import app.cdn.monitor.CdnMonitorParams;
import app.cdn.monitor.CdnReporter;
import app.cdn.monitor.FetchDetail;
import app.cdn.monitor.Reporter;
import app.cdn.monitor.RequestRecord;
import app.cdn.monitor.RequestSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 并行请求CDN资源的任务: 先请求策略选出的url, 失败时按错误码换url重试,
 * 请求超时后并行发起新的请求
 */
public class ParallelFetchTask implements FetchTask {

    private static final String TAG = "Cdn.ParallelTask";

    /**
     * Set by report before the first request; finish calls it, so it must be set before any
     * request can complete.
     */
    public DataCallback callback;

    /**
     * Volatile because cancel may run on a different thread from the request callbacks and timers
     * that read it through canAcceptRequest.
     */
    public volatile boolean cancelled = false;
    public long cancelTime = 0L;
    public final Context context;
    public final long loadId;
    public final String businessType;
    @Nullable
    public CdnOptions requestOptions;
    @NonNull
    public final CdnClientBuilder requestBuilder;
    /**
     * Timeout in milliseconds from the options, or -1 when no options were given; it is passed to
     * the tracker's create.
     */
    public final long preheatTimeout;
    @NonNull
    public final Reporter reporter;

    // 经过CDN策略选出的首个请求url
    public final String optimalUrl;
    // 重定向后的url
    @NonNull
    public String redirectUrl = "";
    public String host;

    /**
     * Cap on attempts started, counted by attemptCount across serial retries and parallel requests
     * alike.
     */
    public final int maxRequests;
    /**
     * Seconds a running request may take before a parallel one is launched; taken from
     * maxRetryCount, default 3, so the timer fires after 3000 ms.
     */
    public final int parallelDelaySec;
    /**
     * Cap on requests in flight at once, taken from maxDownloadTimes, default 3.
     */
    public final int maxParallelCalls;
    // 记录每次请求的host
    public final List<String> requestedUrls;
    /**
     * Concurrent sets, so request callbacks and timer threads can add and remove entries while
     * cancelAll iterates over them.
     */
    public final Set<CdnClient> activeCalls;
    public final Set<ScheduledFuture<?>> timeoutFutures;
    /**
     * Flipped once by finish through compareAndSet; after that no request starts and late results
     * are discarded.
     */
    public final AtomicBoolean finished;
    /**
     * The client whose result reached the callback, kept so cleanUp can reset it once the caller
     * is done with the data.
     */
    public CdnClient activeCall;
    // 标记已经请求了几次
    public final AtomicInteger attemptCount = new AtomicInteger(0);
    /**
     * Status code of every failed attempt, in order, read by CdnRules when choosing the next URL;
     * appended under this task's lock.
     */
    @NonNull
    public final List<Integer> errorCodes = new ArrayList<>();
    /**
     * Lets a one-time error code retry the same URL once; a second such failure ends the task.
     */
    public final AtomicBoolean oneTimeUsed = new AtomicBoolean(false);

    public ParallelFetchTask(@NonNull CdnConfig cdnConfig, @NonNull CdnClientBuilder requestBuilder,
                      @Nullable String originUrl, @Nullable CdnOptions requestOptions) {
        if (originUrl == null) {
            throw new IllegalArgumentException("Remote resource originUrl must not be null!");
        }
        this.loadId = TimeUtil.elapsedRealtimeNanos();
        String originHost = UrlUtil.getHost(originUrl);
        this.requestBuilder = requestBuilder;
        this.context = cdnConfig.getContext();
        this.businessType = cdnConfig.getBusinessType();
        this.requestOptions = requestOptions;
        this.preheatTimeout = resolvePreheatTimeout(requestOptions);
        this.reporter = cdnConfig.getReporter().create(preheatTimeout);
        this.reporter.setParallelMode(true);
        // The reporter is assigned above because chooseOptimalUrl reports through it; this call
        // also sets the redirectUrl and host fields that later retries use.
        this.optimalUrl = chooseOptimalUrl(cdnConfig, originUrl);
        // Uses the host of the original URL, before redirect or remapping.
        this.maxRequests = resolveMaxTries(requestOptions, originHost);
        this.parallelDelaySec = requestOptions != null ? requestOptions.maxRetryCount : 3;
        this.maxParallelCalls = requestOptions != null ? requestOptions.maxDownloadTimes : 3;
        this.requestedUrls = new Vector<>();
        this.activeCalls = Collections.newSetFromMap(new ConcurrentHashMap<CdnClient, Boolean>());
        this.timeoutFutures = Collections.newSetFromMap(new ConcurrentHashMap<ScheduledFuture<?>, Boolean>());
        this.finished = new AtomicBoolean(false);
        if (requestOptions != null) {
            reporter.setUseBackupHost(requestOptions.useBackupHost, true);
        }
    }

    @WorkerThread
    @Override
    public byte[] fetchBytes() throws Exception {
        return null;
    }

    /**
     * Stores the callback, then starts the first attempt on a fresh client toward optimalUrl,
     * labelled serial/first.
     */
    @Override
    public void report(@NonNull DataCallback callback) {
        this.callback = callback;
        CdnClient cdnClient = requestBuilder.build();
        fetchAsync(cdnClient, optimalUrl, "serial", "first");
    }

    /**
     * 依次经过重定向、免流、CDN厂商、备用和降级IP策略, 选出首个请求url
     */
    public final String chooseOptimalUrl(@NonNull CdnConfig cdnConfig, @NonNull String originUrl) {
        // start lets the tracker time the resolution, and sb collects a trace of every URL picked
        // along the way.
        long start = TimeUtil.elapsedRealtimeNanos();
        String result = originUrl;

        boolean closePreheat = false;
        boolean freeFlowCdn = false;

        StringBuilder sb = new StringBuilder();
        sb.append("originUrl:").append(originUrl).append("\n");
        try {
            redirectUrl = cdnConfig.getSourceFactory().resolve(originUrl);
            host = UrlUtil.getHost(redirectUrl);
            // host含有'-'时重新映射url和host
            if (host.contains("-")) {
                host = UrlUtil.getHost(redirectUrl = CdnRules.remapHost(host, redirectUrl));
            }
            sb.append("redirectUrl:").append(redirectUrl).append("\n");
            // Each strategy returns (hit, url). If primary hits, its URL goes to fallback. If
            // primary misses and secondary hits, the secondary URL goes to fallback. If secondary
            // misses, closePreheat is set and the result becomes redirectUrl.
            Pair<Boolean, String> strategyResult = cdnConfig.getPrimaryStrategy().apply(businessType, redirectUrl, host);
            if (strategyResult.first) {
                freeFlowCdn = true;
                result = strategyResult.second;
                sb.append("freeFlowUrl:").append(result).append("\n");
            } else {
                strategyResult = cdnConfig.getSecondaryStrategy().apply(businessType, redirectUrl, host);
                if (!strategyResult.first) {
                    closePreheat = true;
                    sb.append("close preheat,").append(" ");
                }
                result = strategyResult.second;
                sb.append("cdnFirmUrl:").append(result).append("\n");
            }
            // 命中策略后再经过备用策略
            if (strategyResult.first) {
                strategyResult = cdnConfig.getFallbackStrategy().apply(businessType, result, host);
                result = strategyResult.second;
                sb.append("backupUrl:").append(result).append("\n");
            }
            // 备用策略也没通过
            if (!strategyResult.first) {
                if (closePreheat) {
                    result = redirectUrl;
                } else {
                    Pair<Boolean, String> downgrade = cdnConfig.getThirdStrategy().apply(businessType, result, host);
                    if (downgrade.first) {
                        result = downgrade.second;
                    } else {
                        result = redirectUrl;
                    }
                }
                sb.append("downgradeIpUrl:").append(result).append("\n");
            }
        } catch (Exception e) {
            // result keeps whatever was last assigned, the original URL at worst; redirectUrl and
            // host are reset to the original only when resolution failed before setting
            // redirectUrl.
            if (redirectUrl == null || redirectUrl.isEmpty()) {
                redirectUrl = originUrl;
                host = UrlUtil.getHost(originUrl);
            }
            Logger.e(TAG, "getOptimalFetcherUrl originUrl:%s, occur e:%s", originUrl, Log.getStackTraceString(e));
        }
        this.reporter.onUrlResolved(closePreheat, freeFlowCdn, start, originUrl, sb.toString(), host);
        return result;
    }


    /**
     * A positive retryCount in the options wins; a zero, negative or absent count falls back to
     * the per-host limit from CdnRules.
     */
    public final int resolveMaxTries(@Nullable CdnOptions requestOptions, String host) {
        return requestOptions != null && requestOptions.retryCount > 0 ? requestOptions.retryCount : CdnRules.getMaxTries(host);
    }

    public final long resolvePreheatTimeout(@Nullable CdnOptions requestOptions) {
        return requestOptions == null ? -1L : requestOptions.timeoutMillis;
    }

    /**
     * Load details are looked up by keys 1 up to the map size, the same 1-based numbering
     * createRequest gives attemptIndex, and entries without network info are skipped.
     */
    public final RequestRecord createReportInfo(String errorMsg, String fetchUrl, @NonNull Attempt attempt) {
        Map<Integer, Attempt> attempts = getStats().getLoadDetails();
        List<FetchDetail> netInfoList = new ArrayList<>();
        for (int i = 1; i <= attempts.size(); i++) {
            Attempt at = attempts.get(i);
            FetchDetail netInfo;
            if (at != null && (netInfo = at.getNetInfo()) != null) {
                netInfoList.add(netInfo);
            }
        }
        return new RequestRecord(this.loadId, errorMsg, attempt.hostName,
                cancelled, cancelTime, attemptCount.get(), fetchUrl,
                attempt.url, netInfoList, this.requestedUrls, this.host, attempt);
    }

    /**
     * Lighter record without per-attempt network details, used when the task retries instead of
     * ending; cdnValue carries the URL about to be tried.
     */
    public final RequestSummary createFailureInfo(String errorMsg, String fetchUrl, String cdnValue, @NonNull Attempt attempt) {
        return new RequestSummary(this.loadId, errorMsg, attempt.hostName,
                cancelled, cancelTime, attemptCount.get(), fetchUrl, cdnValue, this.host, attempt);
    }

    @Override
    public CdnMonitorParams getStats() {
        return reporter.getMonitorParams();
    }

    @Override
    public void cancel() {
        // cancelled and cancelTime are set before cancelAll, so later reports carry them, and
        // canAcceptRequest refuses every further request, including one from a timer already
        // running.
        cancelled = true;
        cancelTime = TimeUtil.elapsedRealtimeNanos();
        cancelAll();
    }

    @Override
    public void cleanUp() {
        if (activeCall != null) {
            activeCall.reset();
        }
    }

    /**
     * 检查是否可以执行新请求
     * 如果任务完成、已取消、并行请求已满或达到最大请求数则返回false
     *
     * @return true-可以执行再次请求，false-不可再执行请求
     */
    public final synchronized boolean canAcceptRequest() {
        // Example with maxRequests 3 and maxParallelCalls 3: after the second attempt starts, the
        // count is 2 with two calls active, so one more is allowed; after the third, the count
        // equals maxRequests and this returns false.
        return !finished.get() && !cancelled
                && activeCalls.size() < maxParallelCalls
                && attemptCount.get() < maxRequests;
    }


    /**
     * 取消所有正在执行的请求和定时器任务
     */
    public final void cancelAll() {
        // 取消所有活跃的网络请求
        synchronized (this) {
            // Runs under the task lock, the same lock fetchAsync holds while registering calls and
            // timers, so nothing is added mid-iteration.
            for (CdnClient call : activeCalls) {
                call.cancel();
            }
            activeCalls.clear();
            // 取消所有定时延迟请求定时器任务
            for (ScheduledFuture<?> future : timeoutFutures) {
                // cancel(false) does not interrupt a timer that is already running; such a timer
                // finds canAcceptRequest false and starts nothing.
                future.cancel(false);
            }
            timeoutFutures.clear();
        }
    }

    /**
     * 根据已请求过的host和错误码, 由CdnRules生成下一个请求url
     */
    public final synchronized String buildRequestUrl(String originUrl, Attempt attempt) {
        // Synchronized because concurrent attempts append to requestedUrls and errorCodes;
        // CdnRules receives the full history of tried hosts and error codes.
        return CdnRules.getInstance().nextUrl(this.businessType, originUrl, attempt.url, requestedUrls, errorCodes, redirectUrl, host);
    }

    /**
     * Called from fetchAsync under the task lock. It counts the attempt, numbers it from 1 and
     * registers it with the tracker.
     */
    public final Attempt createRequest(String originUrl, String hostName, String extra) {
        Attempt attempt = new Attempt();
        attempt.startTime = TimeUtil.elapsedRealtimeNanos();
        attemptCount.incrementAndGet();

        // url holds only the host of originUrl, so attempt.url and requestedUrls hold hosts.
        String url = UrlUtil.getHost(originUrl);
        attempt.attemptIndex = attemptCount.get();
        attempt.url = url;
        requestedUrls.add(url);

        boolean addHostHeader = CdnRules.needsHostHeader(url);
        // When CdnRules asks for it, the resolved host is sent as the Host header. The options
        // object is created if missing and is shared by all later attempts, so the header stays on
        // them.
        if (addHostHeader) {
            if (requestOptions == null) {
                requestOptions = new CdnOptions();
            }
            requestOptions.addExtraHeader("Host", host);
        }

        // 设置请求参数
        attempt.headers = requestOptions;
        attempt.hostName = hostName;
        attempt.extra = extra;

        // 上报开始尝试请求
        reporter.onAttemptStart(hostName, attempt.attemptIndex, originUrl, url, addHostHeader);
        getStats().putLoadDetail(attempt);
        return attempt;
    }

    public final void finish(CdnClient cdnClient, byte[] data, Exception error) {
        // Only the first caller wins the compareAndSet: it reaches the callback, keeps its client
        // for cleanUp and cancels the rest. Later callers only reset their client, and only when
        // it carries data.
        if (finished.compareAndSet(false, true)) {
            callback.onResult(data, error);
            this.activeCall = cdnClient;
            this.cancelAll();
        } else {
            if (data != null) {
                cdnClient.reset();
            }
        }
    }

    /**
     * 处理请求结果回调，失败则重试，成功则完成请求处理
     */
    public final void onFetchResult(CdnClient cdnClient, Attempt attempt,
                               byte[] responseData,
                               Exception error,
                               String originUrl) {
        // 请求已完成，释放资源
        if (finished.get()) {
            // A result that lost the race is dropped, and its client is reset only when it holds
            // data.
            if (responseData != null) {
                cdnClient.reset();
            }
            return;
        }
        // 请求失败，开始重试
        if (error != null) {
            // The unwrapped error's code becomes attempt.statusCode, which every branch below keys
            // on.
            error = ErrorCodes.unwrap(error);
            this.markResult(attempt, ErrorCodes.getErrorCode(error), error);
            // 保存返回的错误码
            synchronized (this) {
                errorCodes.add(attempt.statusCode);
            }
            // 网络已经断开
            if (!LegacyNetworkUtils.isNetworkAvailable(context)) {
                // 设置为网络断掉的错误
                attempt.error = new NetDisconnectedException(attempt.error);
                reporter.onDisconnected(createReportInfo("disconnected", originUrl, attempt));
                finish(cdnClient, null, attempt.error);
                return;
            }

            // 已达到最大请求次数
            if (attemptCount.get() >= maxRequests) {
                // 没有进行中的请求, 结束任务
                if (activeCalls.size() == 0) {
                    reporter.onLimitTimes(createReportInfo("limit_times", originUrl, attempt));
                    finish(cdnClient, null, attempt.error);
                } else {
                    // Other requests are still running, so only this failure is reported and their
                    // results decide the outcome.
                    CdnReporter.reportFetchFailure(businessType,
                            cancelled, attempt.hostName, originUrl, host, attempt.statusCode,
                            attempt.attemptIndex, attempt.error, attempt.netInfo);
                }
                return;
            }
            // Codes are checked in order. Ignored ends the task, downgrade moves to the next URL,
            // switch-http retries over http, one-time retries the same URL once, remove-query
            // drops the query and redirect-domain uses redirectUrl. Anything else ends the task.
            if (CdnRules.isIgnoredCode(attempt.statusCode)) {
                reporter.onIgnored(createReportInfo("ignore", originUrl, attempt));
                finish(cdnClient, null, attempt.error);
                return;
            }
            // 超时时已记录过失败, 不再重复记录
            if (!attempt.skipped) {
                // A timer that fired for this attempt has already recorded a timeout and set
                // skipped.
                CdnStats.recordFailure(attempt.url, attempt.statusCode, attempt.error.toString());
            }
            // Cdn域名降级
            if (CdnRules.isDowngradeCode(attempt.statusCode)) {
                // 状态码>=400时重置客户端
                if (attempt.statusCode >= 400) {
                    // Retries reuse this client, which is reset first for codes of 400 and above.
                    cdnClient.reset();
                }
                String fetchUrl = buildRequestUrl(originUrl, attempt);
                reporter.onDowngrade(createFailureInfo("downgrade", originUrl, fetchUrl, attempt));
                fetchAsync(cdnClient, fetchUrl, attempt.hostName, "downgrade");
                return;
            }
            // 通用https请求失败http兜底
            if (CdnRules.isSwitchHttpCode(attempt.statusCode)) {
                String convertedUrl = UrlUtil.toHttp(originUrl);
                reporter.onSwitchHttp(createFailureInfo("switch_http", originUrl, convertedUrl, attempt));
                fetchAsync(cdnClient, convertedUrl, attempt.hostName, "switch_http");
                return;
            }
            // 同一url只重试一次
            if (CdnRules.isOneTimeCode(attempt.statusCode)) {
                // The first failure of this kind flips the flag and retries; any later one, from
                // this or a parallel request, ends the task.
                if (!oneTimeUsed.compareAndSet(false, true)) {
                    reporter.onOneTimeFailed(createReportInfo("one_time", originUrl, attempt));
                    finish(cdnClient, null, attempt.error);
                } else {
                    reporter.onOneTimeRetry(createFailureInfo("one_time", originUrl, originUrl, attempt));
                    fetchAsync(cdnClient, originUrl, attempt.hostName, "one_time");
                }
                return;
            }
            // 去掉query参数后重试
            if (CdnRules.isRemoveQueryCode(attempt.statusCode)) {
                cdnClient.reset();
                String fetchUrl = UrlUtil.stripQuery(originUrl);
                reporter.onRemoveQuery(createFailureInfo("remove_query", originUrl, fetchUrl, attempt));
                fetchAsync(cdnClient, fetchUrl, attempt.hostName, "remove_query");
                return;
            }
            // 改用重定向后的url重试
            if (CdnRules.isRedirectDomainCode(attempt.statusCode)) {
                // redirectUrl is the resolved URL from chooseOptimalUrl, or the original URL when
                // resolution failed.
                reporter.onRedirectDomain(createFailureInfo("redirect_domain", originUrl, redirectUrl, attempt));
                fetchAsync(cdnClient, redirectUrl, attempt.hostName, "redirect_domain");
                return;
            }
            // 都不命中,请求彻底结束
            reporter.onUnknownError(createReportInfo("unknown", originUrl, attempt));
            finish(cdnClient, null, attempt.error);
            return;
        } else {
            CdnStats.recordSuccess(attempt.url);
            // Success is recorded as status 200; responseData is dereferenced for its length, so a
            // null error requires data to be present.
            markResult(attempt, 200, null);
            // 请求成功, 返回结果
            reporter.onSuccess(createReportInfo("success", originUrl, attempt), responseData.length);
            finish(cdnClient, responseData, null);
        }
    }

    public final void fetchAsync(final CdnClient cdnClient, final String url,
                            final String hostName,
                            final String extra) {
        // 判断是否取消或完成或超过最大请求次数
        if (!canAcceptRequest()) {
            return;
        }
        ScheduledFuture<?> timeoutFuture = null;
        Attempt attempt;
        // 加锁保证原子性
        synchronized (this) {
            if (!canAcceptRequest()) {
                return;
            }
            // 创建下载任务
            attempt = createRequest(url, hostName, extra);
            // 添加到活跃请求列表
            activeCalls.add(cdnClient);
            // 设置超时定时器
            if (canAcceptRequest()) {
                // Checked again after this call is counted, so a timer is armed only if one more
                // request would still fit; with maxRequests 1, no timer is ever armed.
                timeoutFuture = ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.BC,
                        "DataFetchAsyncTask#parallelRequest", new Runnable() {
                            @Override
                            public void run() {
                                // 标记当前请求超时
                                final String currentUrl = attempt.url;
                                Exception fetchError = CdnCacheUtil.TIMEOUT_EXCEPTION;
                                CdnStats.recordFailure(currentUrl, ErrorCodes.getErrorCode(fetchError), fetchError.toString());
                                // skipped tells onFetchResult that this failure is already
                                // recorded.
                                attempt.skipped = true;
                                if (canAcceptRequest()) {
                                    // 处理超时, 并行发起新的请求
                                    String toFetchUrl = buildRequestUrl(url, attempt);
                                    // The slow attempt is marked with -200000 and
                                    // FAKE_ASYNC_START_EXCEPTION, but its download keeps running
                                    // and can still win in finish.
                                    markResult(attempt, -200000, CdnCacheUtil.FAKE_ASYNC_START_EXCEPTION);
                                    Logger.i(TAG, "loadId:%d, start asyncParallelFetchData, toFetchUrl:%s,"
                                            + " timeout fetchUrl:%s", loadId, toFetchUrl, url);
                                    // A fresh client is built because the original one is still
                                    // busy; going through fetchAsync, the parallel request counts
                                    // toward both limits and may arm its own timer.
                                    fetchAsync(requestBuilder.build(),
                                            toFetchUrl, "parallel", "timeout");
                                }
                            }
                        }, parallelDelaySec * 1000L);
                timeoutFutures.add(timeoutFuture);
            }
        }

        final ScheduledFuture<?> finalTimeoutFuture = timeoutFuture;
        // On completion the call leaves activeCalls and its timer is cancelled before
        // onFetchResult runs, so a finished request neither counts toward maxParallelCalls nor
        // triggers a parallel launch.
        cdnClient.downloadAsync(url, attempt, new DataCallback() {
            @Override
            public void onResult(byte[] data, Exception error) {
                synchronized (this) {
                    // 从活跃列表移除
                    activeCalls.remove(cdnClient);
                    // 取消定时器任务
                    if (finalTimeoutFuture != null) {
                        finalTimeoutFuture.cancel(false);
                        timeoutFutures.remove(finalTimeoutFuture);
                    }
                }
                // 处理请求结果
                onFetchResult(cdnClient, attempt, data, error, url);
            }
        });
    }

    /**
     * Fills in the outcome and the milliseconds elapsed since the attempt started, then stores the
     * attempt again so the tracker sees the update.
     */
    public final void markResult(Attempt attempt, int statusCode, Exception error) {
        // 设置尝试结果
        attempt.statusCode = statusCode;
        attempt.error = error;
        attempt.elapsed = TimeUtil.elapsedMillisSince(attempt.startTime);
        // 更新请求记录
        getStats().putLoadDetail(attempt);
    }

}
