/*
 * Downloads a remote resource synchronously through a CdnClient and reports each step to a
 * Reporter. The constructor picks the first URL with chooseOptimalUrl, which also sets redirectUrl
 * and host. Each fetchBytes or fetchResponse call runs prepareAttempt, tries currentUrl, and on
 * failure maps the error to a code. CdnRules then decides whether to rethrow or to rewrite
 * currentUrl and call the same method again. attemptCount, triedUrls, errorCodes and oneTimeUsed
 * carry across these recursive attempts, so one task instance serves a single logical download.
 */
package cdn;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.melvetor.android.common.util.LegacyNetworkUtils;
import com.valdanor.basiccomponent.cdn.NetDisconnectedException;
import com.valdanor.core.log.Logger;
import com.valdanor.basiccomponent.cdn.UnexpectedCodeException;

import errors.ErrorCodes;
import app.cdn2.CdnClient;
import app.cdn2.CdnOptions;
import app.cdn.monitor.CdnMonitorParams;
import app.cdn.monitor.Reporter;
import app.cdn.monitor.RequestRecord;
import app.cdn.monitor.RequestSummary;
import cdn2.CdnRules;
import cdn2.CdnStats;
import app.cdn3.TimeUtil;
import app.cdn3.UrlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * cdn下载 数据 实现类
 */
public class DataFetchTask implements FetchTask {

    public final CdnClient dataFetcher;
    public final Context context;
    public final String bizName;
    public final long startTime;
    /**
     * Upper bound on attemptIndex: a failing attempt whose index has reached this value is
     * rethrown, so with a limit of 3 the third failure ends the download.
     */
    public final int retryLimit;
    @NonNull
    public final Reporter reporter;

    /**
     * Volatile so that a cancel() from another thread is seen by the next prepareAttempt, which
     * then throws instead of starting a new try.
     */
    public volatile boolean canceled = false;
    public long cancelTime = 0;

    /**
     * May be null; prepareAttempt creates it when a Host header is needed, and the same object is
     * passed as headers to every attempt, so added headers persist.
     */
    @Nullable
    public CdnOptions fetchConfig;
    public int attemptCount = 0;

    /**
     * Allows at most one one-time retry per task; a second one-time code rethrows.
     */
    public boolean oneTimeUsed = false;
    /**
     * Host of every attempt in order, fed to CdnRules.nextUrl and to sync reports.
     */
    public final List<String> triedUrls;
    /**
     * Source URL resolved in chooseOptimalUrl; also the target of the redirect-domain retry.
     */
    public String redirectUrl;
    public String currentUrl;
    /**
     * Host of redirectUrl, sent as the Host header when CdnRules asks for one.
     */
    @NonNull
    public String host;
    /**
     * Created lazily on the first failure and holds the code of every failed attempt, in order.
     */
    public List<Integer> errorCodes;

    public DataFetchTask(@NonNull CdnConfig config, @Nullable CdnClient dataFetcher, @Nullable String originUrl,
                         @Nullable CdnOptions fetchConfig) {
        if (dataFetcher == null) {
            throw new IllegalArgumentException("dataFetcher must not be null!");
        }

        if (originUrl == null) {
            throw new IllegalArgumentException("Remote resource originUrl must not be null!");
        }

        startTime = TimeUtil.elapsedRealtimeNanos();
        String originHost = UrlUtil.getHost(originUrl);
        this.dataFetcher = dataFetcher;
        this.context = config.getContext();
        this.bizName = config.getBusinessType();

        this.fetchConfig = fetchConfig;
        // Must be created before chooseOptimalUrl runs, because that method reports to the
        // reporter.
        reporter = config.getReporter()
                .create(resolveTimeout(fetchConfig));
        // Besides picking the first URL, this sets redirectUrl and host, which the retry branches
        // and prepareAttempt rely on.
        currentUrl = chooseOptimalUrl(config, originUrl);
        // The limit is taken from the host of the URL passed in, not from the chosen URL.
        retryLimit = resolveRetryLimit(fetchConfig, originHost);

        triedUrls = new ArrayList<>();
        if (fetchConfig != null) {
            reporter.setUseBackupHost(fetchConfig.useBackupHost, false);
        }
    }

    /**
     * 此方法会block当前线程。
     */
    @WorkerThread
    @Override
    public byte[] fetchBytes() throws Exception {
        // Kept locally because the failure branches overwrite currentUrl before recursing, while
        // reports still need the URL of this try.
        String originUrl = currentUrl;
        Attempt attempt = prepareAttempt(originUrl);
        byte[] data;
        try {
            data = dataFetcher.downloadBytes(originUrl, attempt.headers);
        } catch (Exception e) {
            attempt.statusCode = ErrorCodes.getErrorCode(attempt.error = ErrorCodes.unwrap(e));
            if (errorCodes == null) {
                errorCodes = new ArrayList<>();
            }
            errorCodes.add(attempt.statusCode);

            // Checked before the retry limit, so losing the network ends the download at once,
            // wrapped in NetDisconnectedException.
            if (!LegacyNetworkUtils.isNetworkAvailable(context)) {
                attempt.error = new NetDisconnectedException(attempt.error);
                reporter.onDisconnected(newSyncReport("disconnected", originUrl, attempt));
                throw attempt.error;
            }

            if (attempt.attemptIndex >= retryLimit) {
                reporter.onLimitTimes(newSyncReport("limit_times", originUrl, attempt));
                throw attempt.error;
            }

            if (CdnRules.isIgnoredCode(attempt.statusCode)) {
                reporter.onIgnored(newSyncReport("ignore", originUrl, attempt));
                throw attempt.error;
            }

            // Only failures that may still be retried reach this point; disconnects, limit hits
            // and ignored codes are not recorded in CdnStats.
            CdnStats.recordFailure(attempt.url, attempt.statusCode, attempt.error.toString());
            if (CdnRules.isDowngradeCode(attempt.statusCode)) {
                if (attempt.statusCode >= 400) {
                    // Codes of 400 or more reset the client before moving to the next URL.
                    cleanUp();
                }

                currentUrl = CdnRules.getInstance().nextUrl(bizName, originUrl, attempt.url, triedUrls,
                        errorCodes, redirectUrl, host);
                reporter.onDowngrade(newDowngradeReport("downgrade", originUrl, currentUrl,
                        attempt));
                // Every recursive branch passes the retry-limit check first, so the recursion
                // depth is bounded by retryLimit.
                return fetchBytes();
            }

            if (CdnRules.isSwitchHttpCode(attempt.statusCode)) {
                currentUrl = UrlUtil.toHttp(originUrl);
                reporter.onSwitchHttp(newDowngradeReport("switch_http", originUrl, currentUrl,
                        attempt));
                return fetchBytes();
            }

            if (CdnRules.isOneTimeCode(attempt.statusCode)) {
                // This retry leaves currentUrl unchanged, so the same URL is tried once more.
                if (oneTimeUsed) {
                    reporter.onOneTimeFailed(newSyncReport("one_time", originUrl, attempt));
                    throw attempt.error;
                }

                oneTimeUsed = true;
                reporter.onOneTimeRetry(newDowngradeReport("one_time", originUrl, currentUrl,
                        attempt));
                return fetchBytes();
            }

            if (CdnRules.isRemoveQueryCode(attempt.statusCode)) {
                cleanUp();

                currentUrl = UrlUtil.stripQuery(originUrl);
                reporter.onRemoveQuery(newDowngradeReport("remove_query", originUrl, currentUrl,
                        attempt));
                return fetchBytes();
            }

            if (CdnRules.isRedirectDomainCode(attempt.statusCode)) {
                // Uses the redirectUrl resolved at construction.
                currentUrl = redirectUrl;
                reporter.onRedirectDomain(newDowngradeReport("redirect_domain", originUrl, currentUrl,
                        attempt));
                return fetchBytes();
            }

            // A code matching no rule is not retried.
            reporter.onUnknownError(newSyncReport("unknown", originUrl, attempt));
            throw attempt.error;
        }

        // A null result is returned without a success report.
        if (data != null) {
            CdnStats.recordSuccess(attempt.url);
            attempt.error = null;
            attempt.statusCode = 200;
            reporter.onSuccess(newSyncReport("success", originUrl, attempt), data.length);
        }
        return data;
    }

    @Override
    public void cancel() {
        // The flag and time are set before the client is cancelled, so reports made by the
        // interrupted attempt already carry them.
        canceled = true;
        cancelTime = TimeUtil.elapsedRealtimeNanos();
        dataFetcher.cancel();
    }

    /**
     * Works like fetchBytes but returns the open Response, which the caller must close.
     */
    @WorkerThread
    public Response fetchResponse() throws Exception {
        String originUrl = currentUrl;
        Attempt attempt = prepareAttempt(originUrl);
        Response resp;
        try {
            resp = dataFetcher.downloadResponse(originUrl, attempt.headers);
            if (resp != null) {
                int code = resp.code();
                // Codes of 400 or more are closed and turned into UnexpectedCodeException, so they
                // go through the same code classification as transport errors.
                if (code >= 400) {
                    String message = resp.message();
                    resp.close();
                    throw new UnexpectedCodeException(code, message);
                }
            }
        } catch (Exception e) {
            attempt.statusCode = ErrorCodes.getErrorCode(attempt.error = ErrorCodes.unwrap(e));
            if (errorCodes == null) {
                errorCodes = new ArrayList<>();
            }
            errorCodes.add(attempt.statusCode);

            if (!LegacyNetworkUtils.isNetworkAvailable(context)) {
                attempt.error = new NetDisconnectedException(attempt.error);
                reporter.onDisconnected(newSyncReport("disconnected", originUrl, attempt));
                throw attempt.error;
            }

            if (attempt.attemptIndex >= retryLimit) {
                reporter.onLimitTimes(newSyncReport("limit_times", originUrl, attempt));
                throw attempt.error;
            }

            if (CdnRules.isIgnoredCode(attempt.statusCode)) {
                reporter.onIgnored(newSyncReport("ignore", originUrl, attempt));
                throw attempt.error;
            }

            CdnStats.recordFailure(attempt.url, attempt.statusCode, attempt.error.toString());
            if (CdnRules.isDowngradeCode(attempt.statusCode)) {
                if (attempt.statusCode >= 400) {
                    cleanUp();
                }

                currentUrl = CdnRules.getInstance().nextUrl(bizName, originUrl, attempt.url, triedUrls,
                        errorCodes, redirectUrl, host);
                reporter.onDowngrade(newDowngradeReport("downgrade", originUrl, currentUrl,
                        attempt));
                return fetchResponse();
            }

            if (CdnRules.isSwitchHttpCode(attempt.statusCode)) {
                currentUrl = UrlUtil.toHttp(originUrl);
                reporter.onSwitchHttp(newDowngradeReport("switch_http", originUrl, currentUrl,
                        attempt));
                return fetchResponse();
            }

            if (CdnRules.isOneTimeCode(attempt.statusCode)) {
                if (oneTimeUsed) {
                    reporter.onOneTimeFailed(newSyncReport("one_time", originUrl, attempt));
                    throw attempt.error;
                }

                oneTimeUsed = true;
                reporter.onOneTimeRetry(newDowngradeReport("one_time", originUrl, currentUrl,
                        attempt));
                return fetchResponse();
            }

            if (CdnRules.isRemoveQueryCode(attempt.statusCode)) {
                cleanUp();

                currentUrl = UrlUtil.stripQuery(originUrl);
                reporter.onRemoveQuery(newDowngradeReport("remove_query", originUrl, currentUrl,
                        attempt));
                return fetchResponse();
            }

            if (CdnRules.isRedirectDomainCode(attempt.statusCode)) {
                currentUrl = redirectUrl;
                reporter.onRedirectDomain(newDowngradeReport("redirect_domain", originUrl, currentUrl,
                        attempt));
                return fetchResponse();
            }

            reporter.onUnknownError(newSyncReport("unknown", originUrl, attempt));
            throw attempt.error;
        }

        if (resp != null) {
            CdnStats.recordSuccess(attempt.url);
            attempt.error = null;
            attempt.statusCode = 200;
            // contentLength is reported as is, which OkHttp gives as -1 when the length is
            // unknown.
            reporter.onSuccess(newSyncReport("success", originUrl, attempt),
                    resp.body().contentLength());
        }

        return resp;
    }

    public final Attempt prepareAttempt(String originUrl) throws Exception {
        // Throws as IOException, which callers see as an ordinary failure of fetchBytes or
        // fetchResponse.
        if (canceled) {
            throw new IOException("cdn Canceled");
        }

        Attempt attempt = new Attempt();
        attempt.startTime = TimeUtil.elapsedRealtimeNanos();

        attemptCount++;
        // Despite the field name, only the host of the URL is stored.
        attempt.url = UrlUtil.getHost(originUrl);
        attempt.attemptIndex = attemptCount;
        triedUrls.add(attempt.url);
        boolean needHostHeader = CdnRules.needsHostHeader(attempt.url);

        if (needHostHeader) {
            if (fetchConfig == null) {
                fetchConfig = new CdnOptions();
            }
            // Added to the shared fetchConfig, so later attempts keep this header even when no
            // Host header is needed for them.
            fetchConfig.addExtraHeader("Host", host);
        }
        attempt.headers = fetchConfig;

        reporter.onAttemptStart("sync", attempt.attemptIndex, originUrl, attempt.url,
                needHostHeader);

        return attempt;
    }

    /**
     * 依次按免流、cdn厂商、backup、降级ip 策略选出本次请求的url
     */
    public final String chooseOptimalUrl(@NonNull CdnConfig config, @NonNull String originUrl) {
        // Set when the secondary strategy reports false; in that case the final step falls back to
        // redirectUrl without trying the third strategy.
        boolean usePreHeat = false;
        boolean isFreeFlowIp = false;
        Pair<Boolean, String> freeFlowPair;
        String chooseUrl = originUrl;
        long startTimeNs = TimeUtil.elapsedRealtimeNanos();

        StringBuilder extra = new StringBuilder();
        extra.append("originUrl:");
        extra.append(originUrl).append("\n");

        try {
            // 源url转换
            redirectUrl = config.getSourceFactory().resolve(originUrl);
            host = UrlUtil.getHost(redirectUrl);
            // Hosts containing a hyphen are remapped, and host is re-derived from the new URL.
            if (host.contains("-")) {
                redirectUrl = CdnRules.remapHost(host, redirectUrl);
                host = UrlUtil.getHost(redirectUrl);
            }
            extra.append("redirectUrl:");
            extra.append(redirectUrl).append("\n");
            // Each strategy returns a pair whose first value is a success flag and whose second
            // value is a URL; chooseUrl takes the URL even when the flag is false in the secondary
            // branch.
            freeFlowPair = config.getPrimaryStrategy().apply(bizName, redirectUrl, host);
            if (freeFlowPair.first) {
                isFreeFlowIp = true;
                chooseUrl = freeFlowPair.second;
                extra.append("freeFlowUrl:");
                extra.append(chooseUrl).append("\n");
            } else {
                freeFlowPair = config.getSecondaryStrategy().apply(bizName, redirectUrl, host);
                if (!freeFlowPair.first) {
                    // 预热ip 没开
                    usePreHeat = true;
                    extra.append("close preheat, ");
                }
                chooseUrl = freeFlowPair.second;
                extra.append("cdnFirmUrl:");
                extra.append(chooseUrl).append("\n");
            }

            // 获得是否开启了 切换backup ip能力
            if (freeFlowPair.first) {
                freeFlowPair = config.getFallbackStrategy().apply(bizName, chooseUrl, host);
                chooseUrl = freeFlowPair.second;
                extra.append("backupUrl:");
                extra.append(chooseUrl).append("\n");
            }

            // 是否开启cdn 降级到 源域名 ip
            if (!freeFlowPair.first) {
                if (usePreHeat) {
                    chooseUrl = redirectUrl;
                } else {
                    freeFlowPair = config.getThirdStrategy().apply(bizName, chooseUrl, host);
                    if (freeFlowPair.first) {
                        chooseUrl = freeFlowPair.second;
                    } else {
                        chooseUrl = redirectUrl;
                    }
                }
                extra.append("downgradeIpUrl:");
                extra.append(chooseUrl).append("\n");
            }


        } catch (Exception e) {
            // 出错时保留已选出的url, 尚未选出则仍为原始url
            if (redirectUrl == null) {
                // Keeps redirectUrl and host non-null for the redirect-domain retry and for Host
                // headers.
                redirectUrl = originUrl;
                host = UrlUtil.getHost(originUrl);
            }
            Logger.e("Cdn.DataFetchTask", "getOptimalFetcherUrl originUrl:%s," +
                            " occur e:%s",
                    originUrl, Log.getStackTraceString(e));
        }
        // Reported even after an exception, together with the partial trace built in extra.
        reporter.onUrlResolved(usePreHeat, isFreeFlowIp, startTimeNs, originUrl, extra.toString(),
                host);
        return chooseUrl;
    }

    public final int resolveRetryLimit(@Nullable CdnOptions fetchConfig, String originHost) {
        int times;
        // Example: a retryCount of 0 or less falls back to CdnRules.getMaxTries for the host,
        // while a retryCount of 2 gives 2.
        if (fetchConfig == null || fetchConfig.retryCount <= 0) {
            times = CdnRules.getMaxTries(originHost);
        } else {
            times = fetchConfig.retryCount;
        }
        return times;
    }

    /**
     * 获取最新的统计信息
     *
     * @return {@link CdnMonitorParams}
     */
    @Override
    public CdnMonitorParams getStats() {
        return reporter.getMonitorParams();
    }

    @Override
    public void report(@NonNull DataCallback callback) {
        FetchHooks.dispatch(this, callback);
    }

    @Override
    public void cleanUp() {
        // Called before downgrade retries with codes of 400 or more, and before remove-query
        // retries.
        dataFetcher.reset();
    }

    public final long resolveTimeout(@Nullable CdnOptions fetchConfig) {
        // Returns -1 when no options are given.
        return fetchConfig == null ? -1 : fetchConfig.timeoutMillis;
    }

    /**
     * Builds a snapshot of task-wide state (start, cancel, tried hosts) and of this attempt for a
     * reporter event.
     */
    public final RequestRecord newSyncReport(String tag, String originUrl,
                                             @NonNull Attempt attempt) {
        return new RequestRecord(attempt.startTime, startTime, tag, "sync",
                canceled, cancelTime, attempt.attemptIndex, originUrl, attempt.url,
                attempt.statusCode, attempt.error,
                fetchConfig != null ? fetchConfig.getHosts() : null, triedUrls, host);
    }

    /**
     * Like newSyncReport, but also carries the URL the next attempt will use and the single
     * configured host instead of the host list.
     */
    public final RequestSummary newDowngradeReport(String tag, String originUrl, String url,
                                                   @NonNull Attempt attempt) {
        return new RequestSummary(attempt.startTime, startTime, tag, "sync", canceled,
                cancelTime, attempt.attemptIndex, originUrl, url,
                attempt.statusCode, attempt.error, fetchConfig != null ? fetchConfig.getHost() :
                null, host);
    }
}
