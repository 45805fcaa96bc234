/*
 * Downloads one remote resource as a byte array by racing a blocking fetch on the calling thread
 * against backup fetches. A watchdog starts a backup when an attempt runs past the configured
 * number of seconds. The constructor picks the starting URL through a chain of strategies and sets
 * the retry and parallel limits. fetchBytes runs syncFetchData and waits on a one-count latch that
 * either path may release. Both paths share a single-slot result and a single-slot error, an
 * attempt counter, the tried hosts and codes, and a one-time retry flag. The first stored result
 * wins, and the first stored error is the one thrown.
 */
package cdn;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.melvetor.android.common.util.LegacyNetworkUtils;
import com.valdanor.basiccomponent.cdn.NetDisconnectedException;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import errors.ErrorCodes;
import app.cdn2.CdnClient;
import app.cdn2.CdnClientBuilder;
import app.cdn2.CdnOptions;
import app.cdn.monitor.CdnMonitorParams;
import app.cdn.monitor.Reporter;
import app.cdn.monitor.RequestRecord;
import app.cdn.monitor.RequestSummary;
import cdn2.CdnRules;
import cdn2.CdnStats;
import app.cdn3.CdnCacheUtil;
import app.cdn3.TimeUtil;
import app.cdn3.UrlUtil;

/**
 * A second fetchBytes call would start from the counters and flags left by the first, since
 * requestCounter, parallelRequestCounter, oneTimeFlag and canceled are never reset.
 */
public class ParallelCdnTask implements FetchTask {
    private static final String TAG = "Cdn.ParallelTask";

    private final Context context;
    private final String bizName;
    /**
     * Starts as the options passed in, possibly null. getFetchInfo creates it when a Host header
     * must be added, and every later attempt then sends that same object.
     */
    @Nullable
    private CdnOptions fetchParams;
    /**
     * The first sync attempt and the first backup started from fetchBytes both begin from this
     * URL.
     */
    private final String optimalUrl;
    /**
     * Identifier used in log lines and to create the reporter; it is -1 when no options are given.
     */
    private final long loadId;
    private final long startTime;
    /**
     * Host of the resolved redirect URL, or of the origin URL when resolution failed early. It is
     * sent as the Host header and passed to CdnRules.nextUrl.
     */
    private String host;
    /**
     * Bounds attempt numbers for the sync and async paths together, since both draw them from
     * requestCounter.
     */
    private final int retryLimit;
    /**
     * Seconds an attempt may run before its watchdog fires; 3 when no options are given.
     */
    private final int timeoutSeconds;
    /**
     * Checked only by an async attempt's own watchdog; the backup started by the fetchBytes
     * watchdog is not compared with it.
     */
    private final int parallelLimit;
    /**
     * Client for the sync path, reused across its retries and reset on some error codes.
     */
    private final CdnClient fetcher;
    @NonNull
    private final CdnClientBuilder taskBuilder;
    /**
     * Async clients keyed by attempt index, so cancel and cleanUp can find them by walking indices
     * down from requestCounter.
     */
    private final Map<Integer, CdnClient> fetcherMap;
    /**
     * Volatile because cancel runs on a different thread from the fetch paths that poll it between
     * steps.
     */
    private volatile boolean canceled;
    private long cancelTime;
    /**
     * A Vector because both paths append to it. It holds hosts, not full URLs, and is passed to
     * CdnRules.nextUrl and to sync reports.
     */
    private final List<String> fetchedUrls;
    /**
     * Attempt index of the download that stored the result. It stays 0 until then, which matches
     * no index because indices start at 1.
     */
    private final AtomicInteger successCounter = new AtomicInteger(0);
    /**
     * Shared by both paths, so a one-time retry happens at most once per task.
     */
    private final AtomicBoolean oneTimeFlag = new AtomicBoolean(false);

    /**
     * Stays empty until getOptimalFetcherUrl sets it, and the catch there tests for empty. It is
     * also the target of redirect-domain retries.
     */
    @NonNull
    private String redirectUrl = "";

    /**
     * The order matters: fetchParams is assigned inside the resolveTaskId argument, and reporter
     * must exist before getOptimalFetcherUrl reports through it. That call also sets redirectUrl
     * and host. The retry limit is computed from the origin host, not the redirected one.
     */
    public ParallelCdnTask(@NonNull CdnConfig config, @NonNull CdnClientBuilder taskBuilder, @Nullable String originUrl, @Nullable CdnOptions params) {
        if (originUrl == null) {
            throw new IllegalArgumentException("Remote resource originUrl must not be null!");
        }
        canceled = false;
        cancelTime = 0;
        startTime = TimeUtil.elapsedRealtimeNanos();
        String originHost = UrlUtil.getHost(originUrl);
        this.taskBuilder = taskBuilder;
        fetcher = taskBuilder.build();
        context = config.getContext();
        bizName = config.getBusinessType();
        loadId = resolveTaskId(fetchParams = params);
        reporter = config.getReporter().create(loadId);
        optimalUrl = getOptimalFetcherUrl(config, originUrl);
        retryLimit = computeRetryLimit(params, originHost);
        timeoutSeconds = params != null ? params.maxRetryCount : 3;
        parallelLimit = params != null ? params.maxDownloadTimes : 3;
        fetchedUrls = new Vector<>();
        fetcherMap = new ConcurrentHashMap<>();

        // The backup-host flag reaches the reporter only when options were given.
        if (params != null) {
            reporter.setUseBackupHost(params.useBackupHost, true);
        }
    }

    /**
     * Returns the options' timeoutMillis value as the id, or -1 when there are no options.
     */
    private long resolveTaskId(@Nullable CdnOptions params) {
        long taskId;
        if (params == null) {
            taskId = -1L;
        } else {
            taskId = params.timeoutMillis;
        }
        return taskId;
    }

    /**
     * Each strategy returns a flag and a URL, and redirectUrl and host are set as side effects.
     * Example: primary gives false and secondary gives (true, A), so the fallback runs on A. If
     * the fallback gives (false, B), usePreheat is false and the third strategy runs on B. Its URL
     * is used if its flag is true, otherwise redirectUrl is used. If the secondary flag is false,
     * the fallback is skipped and redirectUrl is returned.
     */
    private String getOptimalFetcherUrl(@NonNull CdnConfig cdnConfig, @NonNull String originUrl) {
        long optStart = TimeUtil.elapsedRealtimeNanos();
        StringBuilder resolveTrace = new StringBuilder()
                .append("originUrl:").append(originUrl).append("\n");

        String optimalUrl = originUrl;
        boolean usePreheat = false;
        boolean useFreeFlowUrl = false;
        try {
            // This local shadows the field only inside the try; the catch below reads the field.
            String redirectUrl = cdnConfig.getSourceFactory().resolve(originUrl);
            this.redirectUrl = redirectUrl;
            host = UrlUtil.getHost(redirectUrl);
            // Hosts containing a hyphen are remapped by CdnRules, and host is recomputed from the
            // rewritten URL.
            if (host.contains("-")) {
                this.redirectUrl = CdnRules.remapHost(host, this.redirectUrl);
                host = UrlUtil.getHost(this.redirectUrl);
            }
            resolveTrace.append("redirectUrl:").append(this.redirectUrl).append("\n");

            Pair<Boolean, String> strategyPair = cdnConfig.getPrimaryStrategy().apply(bizName, this.redirectUrl, host);

            if (strategyPair.first) {
                useFreeFlowUrl = true;
                optimalUrl = strategyPair.second;
                resolveTrace.append("freeFlowUrl:").append(optimalUrl).append("\n");
            } else {
                strategyPair = cdnConfig.getSecondaryStrategy().apply(bizName, this.redirectUrl, host);
                if (!strategyPair.first) {
                    usePreheat = true;
                    resolveTrace.append("close preheat, ");
                }

                optimalUrl = strategyPair.second;
                resolveTrace.append("cdnFirmUrl:").append(optimalUrl).append("\n");
            }

            // Runs after either branch whenever the latest flag is true, so a free-flow URL also
            // goes through the fallback strategy.
            if (strategyPair.first) {
                strategyPair = cdnConfig.getFallbackStrategy().apply(bizName, optimalUrl, host);
                optimalUrl = strategyPair.second;
                resolveTrace.append("backupUrl:").append(optimalUrl).append("\n");
            }

            // Reached when the fallback or the secondary strategy reported false. With preheat
            // off, the redirect URL is used directly and the third strategy is skipped.
            if (!strategyPair.first) {
                if (usePreheat) {
                    optimalUrl = this.redirectUrl;
                } else {
                    Pair<Boolean, String> cdnDegradeIpPair = cdnConfig.getThirdStrategy().apply(bizName, optimalUrl, host);
                    if (cdnDegradeIpPair.first) {
                        optimalUrl = cdnDegradeIpPair.second;
                    } else {
                        optimalUrl = this.redirectUrl;
                    }
                }

                resolveTrace.append("downgradeIpUrl:").append(optimalUrl).append("\n");
            }

        } catch (Exception e) {
            // On any exception the optimal URL keeps its last assigned value, which is the origin
            // URL if the failure came first. redirectUrl and host are filled from the origin only
            // when resolution never set redirectUrl.
            if (TextUtils.isEmpty(redirectUrl)) {
                redirectUrl = originUrl;
                host = UrlUtil.getHost(originUrl);
            }
            Logger.e(TAG, "getOptimalFetcherUrl originUrl:%s, occur e:%s", originUrl, Log.getStackTraceString(e));
        }

        // Reports even after a failure, with the flags as far as they had been set.
        reporter.onUrlResolved(usePreheat, useFreeFlowUrl, optStart, originUrl, resolveTrace.toString(), host);
        return optimalUrl;
    }

    /**
     * The constructor passes the origin host as originUrl. Example: with no options or retryCount
     * 0, CdnRules.getMaxTries decides; with retryCount 5 the limit is 5.
     */
    private int computeRetryLimit(@Nullable CdnOptions params, String originUrl) {
        int settingRetryLimit;
        if (params == null || params.retryCount <= 0) {
            settingRetryLimit = CdnRules.getMaxTries(originUrl);
        } else {
            settingRetryLimit = params.retryCount;
        }
        return settingRetryLimit;
    }

    /**
     * Blocks until one path releases the latch, then returns the stored result or throws the first
     * stored error. If neither was set, it returns null. One-element arrays give the watchdog, the
     * pool task and the helpers shared mutable slots. With a count of one, the first countDown
     * ends the wait and later ones change nothing.
     */
    @WorkerThread
    @Override
    public byte[] fetchBytes() throws Exception {
        byte[][] data = new byte[][]{null};
        Exception[] endExceptions = new Exception[1];
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Starts a parallel async fetch when the sync fetch takes too long
        okio.AsyncTimeout timeoutTask = new okio.AsyncTimeout() {
            @Override
            protected void timedOut() {
                // On cancel the watchdog stores a cancel error only if no error is stored yet,
                // then ends the wait.
                if (canceled) {
                    synchronized (ParallelCdnTask.this) {
                        if (endExceptions[0] == null) {
                            endExceptions[0] = new IOException("cdn Canceled");
                        }
                    }
                    countDownLatch.countDown();
                    Logger.i(TAG, "loadId:%d, counter:%d async fetch cancel, in fetchByteArrayData timedOut", loadId, requestCounter.get());
                    return;
                }

                // Runs on the watchdog thread. A backup starts only while nothing has finished and
                // attempt numbers remain below the limit.
                boolean isFirstCounting = data[0] == null && endExceptions[0] == null && requestCounter.get() < retryLimit;
                if (!isFirstCounting) {
                    Logger.i(TAG, "loadId:%d, counter:%d async fetch no need, in fetchByteArrayData timedOut, data[0] != null:%b, endExceptions[0] != null:%b",
                            loadId,
                            requestCounter.get(),
                            data[0] != null,
                            endExceptions[0] != null);
                    return;
                }

                // The sync attempt still running is counted in CdnStats as a timeout failure for
                // its host.
                if (lastFetchUrl != null) {
                    CdnStats.recordFailure(lastFetchUrl, ErrorCodes.getErrorCode(CdnCacheUtil.TIMEOUT_EXCEPTION), CdnCacheUtil.TIMEOUT_EXCEPTION.toString());
                }

                int counter = parallelRequestCounter.incrementAndGet();
                Logger.i(TAG, "loadId:%d, counter:%d start asyncParallelFetchData in fetchByteArrayData timedOut", loadId, counter);
                // Passes canceledInLoading as false, so a later cancel inside this backup is
                // reported.
                asyncFetchData(optimalUrl, data, endExceptions, countDownLatch, false);
            }
        };
        // The watchdog is armed before the sync fetch starts. The exit in finally disarms it so it
        // cannot fire after this method returns.
        timeoutTask.timeout(timeoutSeconds, TimeUnit.SECONDS);
        timeoutTask.enter();
        // Runs on the calling thread, including all its recursive retries. Some of its returns
        // leave the latch untouched, and the wait then depends on the async path.
        syncFetchData(optimalUrl, data, endExceptions, countDownLatch);
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // After an interrupt the stored error is thrown when there is no data. Otherwise the
            // InterruptedException itself is thrown, even if data has arrived.
            if (data[0] == null && endExceptions[0] != null) {
                throw endExceptions[0];
            }
            throw e;
        } finally {
            timeoutTask.exit();
        }

        // Data takes precedence, so a result from one path beats an error from the other.
        if (data[0] == null && endExceptions[0] != null) {
            throw endExceptions[0];
        }
        return data[0];
    }

    /**
     * Shares the instance lock with result writes, so the first error stored wins. The latch is
     * released even when this error is dropped.
     */
    private void setEndException(Exception[] endExceptions, Exception e, CountDownLatch countDownLatch) {
        synchronized (ParallelCdnTask.this) {
            if (endExceptions[0] == null) {
                endExceptions[0] = e;
            }
        }
        countDownLatch.countDown();
    }

    /**
     * Makes one attempt on the sync client, then recurses on this thread for each retry. Checks
     * run before and after claiming an attempt number, because the async path may store an outcome
     * or take numbers in between. Example with retryLimit 3: counter 2 passes the first check and
     * getFetchInfo assigns 3, which passes 3 <= 3. If an async attempt took 3 first, this one gets
     * 4 and stops.
     */
    private void syncFetchData(String url, byte[][] data, Exception[] endExceptions, CountDownLatch countDownLatch) {
        if (canceled) {
            reporter.onCanceled("sync");

            setEndException(endExceptions, new IOException("cdn Canceled"), countDownLatch);
            Logger.i(TAG, "loadId:%d, counter:%d sync fetch cancel, before getFetchInfo", loadId, requestCounter.get());
            return;
        }

        boolean isFirstCounting = data[0] == null && endExceptions[0] == null && requestCounter.get() < retryLimit;
        // The no-need returns here and below leave the latch alone.
        if (!isFirstCounting) {
            reporter.onCanceled("sync");

            Logger.i(TAG, "loadId:%d, counter:%d sync fetch no need, before getFetchInfo, data[0] != null:%b, endExceptions[0] != null:%b",
                    loadId,
                    requestCounter.get(),
                    data[0] != null,
                    endExceptions[0] != null);
            return;
        }

        Attempt fetchInfo;
        // Taking the attempt number under the lock keeps indices unique across threads.
        synchronized (this) {
            fetchInfo = getFetchInfo("sync", url);
        }

        try {

            if (canceled) {
                reporter.onCanceled("sync");
                setEndException(endExceptions, new IOException("cdn Canceled"), countDownLatch);
                Logger.i(TAG, "loadId:%d, counter:%d sync fetch cancel, after getFetchInfo", loadId, fetchInfo.attemptIndex);
                return;
            }

            boolean isConditionAfterGetFetchInfo = data[0] == null && endExceptions[0] == null
                    && fetchInfo.attemptIndex <= retryLimit;
            if (!isConditionAfterGetFetchInfo) {
                reporter.onCanceled("sync");
                Logger.i(TAG, "loadId:%d, counter:%d sync fetch no need, after getFetchInfo, data[0] != null:%b, endExceptions[0] != null:%b",
                        loadId,
                        fetchInfo.attemptIndex,
                        data[0] != null,
                        endExceptions[0] != null);
                return;
            }

            // fetchInfo.url holds only the host, so lastFetchUrl and fetchedUrls record hosts,
            // while the download uses the full url.
            lastFetchUrl = fetchInfo.url;
            fetchedUrls.add(lastFetchUrl);
            byte[] result = fetcher.downloadBytes(url, fetchInfo.headers);

            // Only the first writer stores data, and a later result is reported as a late success.
            // The success index is stored even for a null result, but only a non-null result
            // counts in CdnStats.
            synchronized (ParallelCdnTask.this) {
                if (data[0] == null) {
                    data[0] = result;
                    successCounter.set(fetchInfo.attemptIndex);
                    if (data[0] != null) {
                        CdnStats.recordSuccess(fetchInfo.url);
                        fetchInfo.error = null;
                        fetchInfo.statusCode = HttpURLConnection.HTTP_OK;
                        reporter.onSuccess(createSyncReport("success", "sync", url, fetchInfo), data[0].length);
                    }
                } else {
                    long length = result != null ? result.length : -1;
                    reporter.onLateSuccess(createSyncReport("success", "sync", url, fetchInfo), length);
                }
            }
            countDownLatch.countDown();
            return;
        } catch (Exception e) {
            // The error is unwrapped first so the code chosen below reflects the underlying cause.
            // errorCodes is a plain ArrayList, so the add goes through the lock.
            fetchInfo.error = ErrorCodes.unwrap(e);
            fetchInfo.statusCode = ErrorCodes.getErrorCode(fetchInfo.error);
            synchronized (ParallelCdnTask.this) {
                errorCodes.add(fetchInfo.statusCode);
            }
        }

        // Stop conditions in order: no network, attempt index at the limit, or an ignored code.
        // Each stores the error and releases the latch. Example with retryLimit 3: a failed third
        // attempt ends as limit_times even when its code could be retried.
        if (!LegacyNetworkUtils.isNetworkAvailable(context)) {
            fetchInfo.error = new NetDisconnectedException(fetchInfo.error);
            reporter.onDisconnected(createSyncReport("disconnected", "sync", url, fetchInfo));
            setEndException(endExceptions, fetchInfo.error, countDownLatch);
            return;
        } else if (fetchInfo.attemptIndex >= retryLimit) {
            reporter.onLimitTimes(createSyncReport("limit_times", "sync", url, fetchInfo));
            setEndException(endExceptions, fetchInfo.error, countDownLatch);
            return;
        } else if (CdnRules.isIgnoredCode(fetchInfo.statusCode)) {
            reporter.onIgnored(createSyncReport("ignore", "sync", url, fetchInfo));
            setEndException(endExceptions, fetchInfo.error, countDownLatch);
            return;
        }

        // Only failures that may still be retried are recorded for the host here.
        CdnStats.recordFailure(fetchInfo.url, fetchInfo.statusCode, fetchInfo.error.toString());

        // Each branch maps a class of code to a changed URL and recurses. Every retry claims a new
        // attempt number, so the limit checks bound the chain.
        if (CdnRules.isDowngradeCode(fetchInfo.statusCode)) {
            // The shared client is reset before a downgrade only for codes of 400 and above.
            if (fetchInfo.statusCode >= 400) {
                fetcher.reset();
            }

            // CdnRules picks the next URL from the failed host, the hosts already tried and the
            // codes seen so far.
            String downgradeUrl = CdnRules.getInstance().nextUrl(bizName, url, fetchInfo.url, fetchedUrls, errorCodes, redirectUrl, host);
            reporter.onDowngrade(createAsyncReport("downgrade", "sync", url, downgradeUrl, fetchInfo));
            syncFetchData(downgradeUrl, data, endExceptions, countDownLatch);
            return;
        } else if (CdnRules.isSwitchHttpCode(fetchInfo.statusCode)) {
            String replaceHttpUrl = UrlUtil.toHttp(url);
            reporter.onSwitchHttp(createAsyncReport("switch_http", "sync", url, replaceHttpUrl, fetchInfo));
            syncFetchData(replaceHttpUrl, data, endExceptions, countDownLatch);
            return;
        } else if (CdnRules.isOneTimeCode(fetchInfo.statusCode)) {
            // The flag is claimed in one atomic step and is shared with the async path.
            boolean oneTimeIgnore = !oneTimeFlag.compareAndSet(false, true);
            // Only the first caller across both paths retries the same URL. Any later one-time
            // code ends the task with its error.
            if (!oneTimeIgnore) {
                reporter.onOneTimeRetry(createAsyncReport("one_time", "sync", url, url, fetchInfo));
                syncFetchData(url, data, endExceptions, countDownLatch);
            } else {
                reporter.onOneTimeFailed(createSyncReport("one_time", "sync", url, fetchInfo));

                setEndException(endExceptions, fetchInfo.error, countDownLatch);
            }
            return;
        } else if (CdnRules.isRemoveQueryCode(fetchInfo.statusCode)) {
            // The client is reset before retrying without the query string.
            fetcher.reset();

            String replaceHttpUrl = UrlUtil.stripQuery(url);
            reporter.onRemoveQuery(createAsyncReport("remove_query", "sync", url, replaceHttpUrl, fetchInfo));

            syncFetchData(replaceHttpUrl, data, endExceptions, countDownLatch);
            return;
        } else if (CdnRules.isRedirectDomainCode(fetchInfo.statusCode)) {
            // Retries the resolved redirect URL, bypassing the strategy-chosen URL.
            reporter.onRedirectDomain(createAsyncReport("redirect_domain", "sync", url, redirectUrl, fetchInfo));
            syncFetchData(redirectUrl, data, endExceptions, countDownLatch);
            return;
        }
        // Any other code counts as unknown and ends the task.
        reporter.onUnknownError(createSyncReport("unknown", "sync", url, fetchInfo));
        setEndException(endExceptions, fetchInfo.error, countDownLatch);
    }

    /**
     * Host of the latest sync attempt; the fetchBytes watchdog records it as timed out.
     */
    private String lastFetchUrl;
    /**
     * Numbers every attempt on both paths. getFetchInfo is its only incrementer and is always
     * called under the instance lock.
     */
    private final AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Counts backups started by watchdogs; only the async watchdogs compare it with parallelLimit.
     */
    private final AtomicInteger parallelRequestCounter = new AtomicInteger(0);
    /**
     * Codes of every failed attempt, passed to CdnRules.nextUrl.
     */
    @NonNull
    private final List<Integer> errorCodes = new ArrayList<>();

    /**
     * Callers hold the instance lock because the increment, the read of requestCounter and the
     * fetchParams update must not interleave across threads. The result has attemptIndex set to
     * the new counter value, url set to the host of originUrl, and headers set to the shared
     * fetchParams object, which may be null. When CdnRules requires a Host header, its value is
     * the task's resolved host field, not this URL's host.
     */
    private Attempt getFetchInfo(String mode, String originUrl) {
        Attempt fetchInfo = new Attempt();
        fetchInfo.startTime = TimeUtil.elapsedRealtimeNanos();

        requestCounter.incrementAndGet();

        String firstUrl = UrlUtil.getHost(originUrl);
        fetchInfo.attemptIndex = requestCounter.get();
        fetchInfo.url = firstUrl;
        boolean useHostHeader = CdnRules.needsHostHeader(firstUrl);
        if (useHostHeader) {
            if (fetchParams == null) {
                fetchParams = new CdnOptions();
            }
            fetchParams.addExtraHeader("Host", host);
        }
        fetchInfo.headers = fetchParams;
        reporter.onAttemptStart(mode, fetchInfo.attemptIndex, originUrl, firstUrl, useHostHeader);
        return fetchInfo;
    }

    /**
     * The flag is set first so later checks in both paths see it. Then the sync client is
     * canceled, followed by every async client registered under indices from the current counter
     * down to 1. Sync attempts register no client, so their indices are skipped.
     */
    @Override
    public void cancel() {
        canceled = true;
        cancelTime = TimeUtil.elapsedRealtimeNanos();
        fetcher.cancel();
        if (fetcherMap.size() > 0) {
            int main = requestCounter.get();
            while (main >= 1) {
                CdnClient f = fetcherMap.get(main);
                if (f != null) {
                    f.cancel();
                }
                main--;
            }
        }
    }

    /**
     * Created per loadId in the constructor; every event from both paths goes through it.
     */
    private final Reporter reporter;

    /**
     * canceledInLoading is true only for backups chained from an async watchdog, and their cancels
     * go unreported.
     */
    private void reportAsyncCancel(boolean canceledInLoading) {
        if (!canceledInLoading) {
            reporter.onCanceled("async");
        }
    }

    /**
     * Returns the monitoring parameters the reporter has gathered.
     */
    @Override
    public CdnMonitorParams getStats() {
        return reporter.getMonitorParams();
    }

    /**
     * Makes one backup attempt: it arms a watchdog, runs checks, then downloads on the Image pool
     * with a fresh client. The watchdog can chain another backup on the same input url while
     * parallelRequestCounter is under parallelLimit. With a limit of 3 the count goes to 1 from
     * fetchBytes, then to 2 and 3 from async watchdogs, after which they stop. Retries after a
     * failure call this method again and post a new pool task instead of recursing on the stack.
     */
    private void asyncFetchData(String url, byte[][] data, Exception[] endExceptions, CountDownLatch countDownLatch, boolean canceledInLoading) {
        // Starts a further parallel fetch when this one takes too long
        okio.AsyncTimeout task = new okio.AsyncTimeout() {
            @Override
            protected void timedOut() {
                // A cancel stores a cancel error unless one exists and releases the latch.
                if (canceled) {
                    setEndException(endExceptions, new IOException("cdn Canceled"), countDownLatch);

                    Logger.i(TAG, "loadId:%d, counter:%d async fetch cancel, in asyncParallelFetchData timedOut", loadId, requestCounter.get());
                    return;
                }

                boolean isFirstCounting = endExceptions[0] == null && data[0] == null
                        && requestCounter.get() < retryLimit && parallelRequestCounter.get() < parallelLimit;
                if (!isFirstCounting) {
                    Logger.i(TAG, "loadId:%d, counter:%d async fetch no need, in asyncParallelFetchData timedOut, data[0] != null:%b, endExceptions[0] != null:%b, parallelRequestCounter:%d",
                            loadId,
                            requestCounter.get(),
                            data[0] != null,
                            endExceptions[0] != null,
                            parallelRequestCounter.get());
                    return;
                }

                // The async attempt still running is counted in CdnStats as a timeout failure for
                // its host.
                if (asyncFetchUrl != null) {
                    CdnStats.recordFailure(asyncFetchUrl, ErrorCodes.getErrorCode(CdnCacheUtil.TIMEOUT_EXCEPTION), CdnCacheUtil.TIMEOUT_EXCEPTION.toString());
                }

                int counter = parallelRequestCounter.incrementAndGet();

                Logger.i(TAG, "loadId:%d, counter:%d start asyncParallelFetchData from asyncParallelFetchData timedOut", loadId, counter);
                asyncFetchData(url, data, endExceptions, countDownLatch, true);
            }
        };
        task.timeout(timeoutSeconds, TimeUnit.SECONDS);
        task.enter();

        // Checked after the timeout task is set up, so each early return below also exits it.
        if (canceled) {
            reportAsyncCancel(canceledInLoading);
            task.exit();
            setEndException(endExceptions, new IOException("cdn Canceled"), countDownLatch);
            Logger.i(TAG, "loadId:%d, counter:%d async fetch cancel, before thread pool",
                    loadId, requestCounter.get());
            return;
        }

        // Like the sync path, these no-need returns leave the latch untouched.
        boolean isFirstCounting = data[0] == null && endExceptions[0] == null && requestCounter.get() < retryLimit;
        if (!isFirstCounting) {
            reportAsyncCancel(canceledInLoading);
            task.exit();
            Logger.i(TAG, "loadId:%d, counter:%d async fetch no need, before thread pool, data[0] != null:%b, endExceptions[0] != null:%b",
                    loadId,
                    requestCounter.get(),
                    data[0] != null,
                    endExceptions[0] != null);
            return;
        }

        ThreadPoolProxy.getInstance().post(ThreadBiz.Image, "CdnReport#fetchFailedReport", new Runnable() {
            @Override
            public void run() {
                // Even the first backup takes its target from CdnRules, so it may differ from the
                // input url; the input's host is passed as the failed host.
                String targetUrl = CdnRules.getInstance().nextUrl(bizName, url, UrlUtil.getHost(url), fetchedUrls, errorCodes, redirectUrl, host);
                // A separate client per attempt lets each be canceled or reset without touching
                // the sync client.
                CdnClient f = taskBuilder.build();
                Attempt fetchInfo;

                synchronized (ParallelCdnTask.this) {
                    fetchInfo = getFetchInfo("async", targetUrl);
                    // Placeholder error until the async attempt finishes
                    fetchInfo.error = CdnCacheUtil.FAKE_ASYNC_START_EXCEPTION;
                    fetchInfo.statusCode = -200000;
                }

                // Registered before the checks, so cancel and cleanUp can reach it while the
                // download is in flight. The early returns below leave it in the map.
                fetcherMap.put(fetchInfo.attemptIndex, f);
                try {
                    if (canceled) {
                        reportAsyncCancel(canceledInLoading);

                        setEndException(endExceptions, new IOException("cdn Canceled"), countDownLatch);
                        Logger.i(TAG, "loadId:%d, counter:%d async fetch cancel, in thread pool after getFetchInfo",
                                loadId, fetchInfo.attemptIndex);
                        return;
                    }

                    boolean isConditionAfterGetFetchInfo = data[0] == null && endExceptions[0] == null
                            && fetchInfo.attemptIndex <= retryLimit;
                    if (!isConditionAfterGetFetchInfo) {
                        reportAsyncCancel(canceledInLoading);

                        Logger.i(TAG, "loadId:%d, counter:%d async fetch no need, in thread pool after getFetchInfo, data[0] != null:%b, endExceptions[0] != null:%b",
                                loadId,
                                fetchInfo.attemptIndex,
                                data[0] != null,
                                endExceptions[0] != null);
                        return;
                    }

                    RequestSummary asyncReport = createAsyncReport("downgrade", "async", url, targetUrl, fetchInfo);
                    reporter.onAsyncStart(asyncReport);

                    // Host of this attempt, read by this attempt's watchdog.
                    asyncFetchUrl = fetchInfo.url;
                    fetchedUrls.add(asyncFetchUrl);

                    byte[] result = f.downloadBytes(targetUrl, fetchInfo.headers);

                    // The same first-writer rule as the sync path applies. A winning async result
                    // also cancels the sync client, so the blocked sync download stops.
                    synchronized (ParallelCdnTask.this) {
                        if (data[0] == null) {
                            data[0] = result;
                            successCounter.set(fetchInfo.attemptIndex);
                            if (data[0] != null) {
                                CdnStats.recordSuccess(fetchInfo.url);
                                fetchInfo.error = null;
                                fetchInfo.statusCode = HttpURLConnection.HTTP_OK;
                                reporter.onSuccess(createSyncReport("success", "async", targetUrl, fetchInfo), data[0].length);
                            }
                            fetcher.cancel();
                            Logger.i(TAG, "loadId:%d, counter:%d sync fetch cancel when async fetch success",
                                    loadId, fetchInfo.attemptIndex);
                        } else {
                            long length = result != null ? result.length : -1;
                            reporter.onLateSuccess(createSyncReport("success", "async", targetUrl, fetchInfo), length);
                        }
                    }
                    countDownLatch.countDown();
                } catch (Exception e) {
                    fetchInfo.error = ErrorCodes.unwrap(e);
                    fetchInfo.statusCode = ErrorCodes.getErrorCode(fetchInfo.error);
                    synchronized (ParallelCdnTask.this) {
                        errorCodes.add(fetchInfo.statusCode);
                    }

                    // The stop conditions are checked in the same order as on the sync path.
                    if (!LegacyNetworkUtils.isNetworkAvailable(context)) {
                        fetchInfo.error = new NetDisconnectedException(fetchInfo.error);
                        reporter.onDisconnected(createSyncReport("disconnected", "async", targetUrl, fetchInfo));
                        setEndException(endExceptions, fetchInfo.error, countDownLatch);
                        return;
                    } else if (fetchInfo.attemptIndex >= retryLimit) {
                        reporter.onLimitTimes(createSyncReport("limit_times", "async", targetUrl, fetchInfo));
                        setEndException(endExceptions, fetchInfo.error, countDownLatch);
                        return;
                    } else if (CdnRules.isIgnoredCode(fetchInfo.statusCode)) {
                        reporter.onIgnored(createSyncReport("ignore", "async", targetUrl, fetchInfo));
                        setEndException(endExceptions, fetchInfo.error, countDownLatch);
                        return;
                    }

                    CdnStats.recordFailure(fetchInfo.url, fetchInfo.statusCode, fetchInfo.error.toString());

                    if (CdnRules.isDowngradeCode(fetchInfo.statusCode)) {
                        // For codes of 400 and above the client is reset and dropped from the map,
                        // so cancel and cleanUp skip it.
                        if (fetchInfo.statusCode >= 400) {
                            f.reset();
                            fetcherMap.remove(fetchInfo.attemptIndex);
                        }
                        String downgradeUrl = CdnRules.getInstance().nextUrl(bizName, targetUrl, fetchInfo.url, fetchedUrls, errorCodes, redirectUrl, host);
                        RequestSummary asyncReport = createAsyncReport("downgrade", "async", targetUrl, downgradeUrl, fetchInfo);
                        reporter.onDowngrade(asyncReport);
                        // Retries pass canceledInLoading as false, so their cancels are reported.
                        asyncFetchData(downgradeUrl, data, endExceptions, countDownLatch, false);
                        return;
                    } else if (CdnRules.isSwitchHttpCode(fetchInfo.statusCode)) {
                        String replaceHttpUrl = UrlUtil.toHttp(targetUrl);
                        reporter.onSwitchHttp(createAsyncReport("switch_http", "async", targetUrl, replaceHttpUrl, fetchInfo));
                        asyncFetchData(replaceHttpUrl, data, endExceptions, countDownLatch, false);
                        return;
                    } else if (CdnRules.isOneTimeCode(fetchInfo.statusCode)) {
                        // Same shared flag as the sync path, so at most one one-time retry happens
                        // across both paths.
                        boolean oneTimeIgnore = !oneTimeFlag.compareAndSet(false, true);
                        if (!oneTimeIgnore) {
                            reporter.onOneTimeRetry(createAsyncReport("one_time", "async", targetUrl, targetUrl, fetchInfo));
                            asyncFetchData(targetUrl, data, endExceptions, countDownLatch, false);
                        } else {
                            reporter.onOneTimeFailed(createSyncReport("one_time", "async", targetUrl, fetchInfo));
                            setEndException(endExceptions, fetchInfo.error, countDownLatch);
                        }
                        return;
                    } else if (CdnRules.isRemoveQueryCode(fetchInfo.statusCode)) {
                        f.reset();
                        fetcherMap.remove(fetchInfo.attemptIndex);
                        String replaceHttpUrl = UrlUtil.stripQuery(targetUrl);
                        reporter.onRemoveQuery(createAsyncReport("remove_query", "async", targetUrl, replaceHttpUrl, fetchInfo));
                        asyncFetchData(replaceHttpUrl, data, endExceptions, countDownLatch, false);
                        return;
                    } else if (CdnRules.isRedirectDomainCode(fetchInfo.statusCode)) {
                        reporter.onRedirectDomain(createAsyncReport("redirect_domain", "async", targetUrl, redirectUrl, fetchInfo));
                        asyncFetchData(redirectUrl, data, endExceptions, countDownLatch, false);
                        return;
                    }
                    reporter.onUnknownError(createSyncReport("unknown", "async", targetUrl, fetchInfo));
                    setEndException(endExceptions, fetchInfo.error, countDownLatch);
                } finally {
                    // Disarms this attempt's watchdog on every exit from the task, including early
                    // returns and errors.
                    task.exit();
                }
            }
        });
    }

    /**
     * Builds a record for events about one URL, with the task-wide cancel state, the options'
     * hosts and the list of tried hosts.
     */
    private RequestRecord createSyncReport(String event, String phase, String url, @NonNull Attempt attemptInfo) {
        return new RequestRecord(attemptInfo.startTime,
                startTime,
                event,
                phase,
                canceled,
                cancelTime,
                attemptInfo.attemptIndex,
                url,
                attemptInfo.url,
                attemptInfo.statusCode,
                attemptInfo.error,
                this.fetchParams != null ? this.fetchParams.getHosts() : null,
                fetchedUrls,
                host);
    }

    /**
     * Variant for events that move from one URL to another and carries both. It takes the options'
     * single host and no list of tried hosts.
     */
    private RequestSummary createAsyncReport(String event, String phase, String url, String targetUrl, @NonNull Attempt attemptInfo) {
        return new RequestSummary(attemptInfo.startTime,
                startTime,
                event,
                phase,
                canceled,
                cancelTime,
                attemptInfo.attemptIndex,
                url,
                targetUrl,
                attemptInfo.statusCode,
                attemptInfo.error,
                this.fetchParams != null ? this.fetchParams.getHost() : null,
                host);
    }

    /**
     * Host of the latest async attempt; the async watchdog records it as timed out.
     */
    private String asyncFetchUrl;

    /**
     * Walks attempt indices from the current counter down to 1. The async client whose index
     * matches successCounter is reset, and the others are canceled. When no async client won,
     * including when the sync path won or nothing did, the sync client is reset instead. Example:
     * counter 3 and async attempt 3 stored the data, so client 3 is reset, client 2 (if
     * registered) is canceled, and the sync client is left alone.
     */
    @Override
    public void cleanUp() {
        boolean fetchClosed = false;

        if (fetcherMap.size() > 0) {
            int main = requestCounter.get();
            while (main >= 1) {
                CdnClient f = fetcherMap.get(main);
                if (f != null) {
                    if (successCounter.get() == main) {
                        fetchClosed = true;
                        f.reset();
                    } else {
                        Logger.i(TAG, "loadId:%d, counter:%d async fetch cancel in cleanUp",
                                loadId, main);
                        f.cancel();
                    }
                }
                main--;
            }
        }

        if (!fetchClosed) {
            fetcher.reset();
        }
    }

    /**
     * Hands this task and the callback to FetchHooks.dispatch.
     */
    @Override
    public void report(DataCallback dataCallback) {
        FetchHooks.dispatch(this, dataCallback);
    }
}
