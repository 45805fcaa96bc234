package app.cdn.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn3.TimeUtil;
import app.cdn3.UrlUtil;

import com.valdanor.core.log.Logger;

/**
 * Monitor of one CDN fetch task. It keeps the task's CdnMonitorParams up to date while the task
 * runs, records every retry, downgrade and failure as a load, sends failures to CdnReporter as they
 * happen, and sends the finished report once the task succeeds, fails for good or is cancelled.
 * <p>
 * The reports the tasks hand in carry the event name in domain, the fetch type ("sync" or
 * "async") in ip, the attempt's URL in networkType, the HTTP status in errorCode and the time
 * since the task started in endTime.
 */
public class Reporter {

    private static final String TAG = "Cdn.Reporter";

    /**
     * Creates the reporter of each task of one CdnConfig.
     */
    public interface Tracker {
        /**
         * loadId tells the reports of one task apart; tasks pass the timeout they were given.
         */
        @NonNull
        Reporter create(long loadId);
    }

    @NonNull
    private final String businessType;

    @NonNull
    private final CdnMonitorParams params = new CdnMonitorParams();

    private long startNanos = TimeUtil.elapsedRealtimeNanos();

    public Reporter(@NonNull String businessType, long loadId) {
        this.businessType = businessType;
        params.setBusinessType(businessType);
        params.setLoadId(loadId);
    }

    @NonNull
    public CdnMonitorParams getMonitorParams() {
        return params;
    }

    public void setUseBackupHost(boolean useBackupHost, boolean readParallelConfig) {
        params.putExtraParam("useBackupHost", String.valueOf(useBackupHost));
        params.setReadParallelConfig(readParallelConfig);
    }

    public void setParallelMode(boolean parallel) {
        params.setEnableParallel(parallel);
    }

    /**
     * The task chose the URL of its first attempt; startNanos is when it began choosing, and the
     * total cost of the task is counted from there.
     */
    public void onUrlResolved(boolean closePreheat, boolean freeFlow, long startNanos,
            String originUrl, String extra, String host) {
        this.startNanos = startNanos;
        params.setClosePreheat(closePreheat);
        params.setFreeFlow(freeFlow);
        params.setOriginUrl(originUrl);
        params.setOriginDomain(UrlUtil.getHost(originUrl));
        params.setHeaderHost(host);
        Logger.i(TAG, "business:%s, url resolved in %d ms: %s", businessType,
                TimeUtil.elapsedMillisSince(startNanos), extra);
    }

    public void onAttemptStart(String fetchType, int attemptIndex, String originUrl, String url,
            boolean useHostHeader) {
        params.setRequestCounter(params.getRequestCounter() + 1);
        String domain = hostOf(url);
        if (params.getFirstDomain() == null) {
            params.setFirstDomain(domain);
        }
        params.domains.add(domain);
        if (useHostHeader) {
            params.putExtraParam("hostHeader_" + attemptIndex, "true");
        }
        Logger.i(TAG, "business:%s, %s attempt %d: %s", businessType, fetchType, attemptIndex, url);
    }

    public void onDisconnected(@NonNull RequestRecord record) {
        onFailed(record);
    }

    public void onLimitTimes(@NonNull RequestRecord record) {
        onFailed(record);
    }

    public void onIgnored(@NonNull RequestRecord record) {
        onFailed(record);
    }

    public void onOneTimeFailed(@NonNull RequestRecord record) {
        onFailed(record);
    }

    public void onUnknownError(@NonNull RequestRecord record) {
        onFailed(record);
    }

    public void onDowngrade(@NonNull RequestSummary summary) {
        onRetry(summary);
    }

    public void onSwitchHttp(@NonNull RequestSummary summary) {
        onRetry(summary);
    }

    public void onOneTimeRetry(@NonNull RequestSummary summary) {
        onRetry(summary);
    }

    public void onRemoveQuery(@NonNull RequestSummary summary) {
        onRetry(summary);
    }

    public void onRedirectDomain(@NonNull RequestSummary summary) {
        onRetry(summary);
    }

    /**
     * An async attempt started next to the running one; it is kept as a load, nothing failed.
     */
    public void onAsyncStart(@NonNull RequestSummary summary) {
        pushLoad(newLoad(summary.domain, summary.ip, summary.networkType, summary.startTime,
                summary.errorCode, summary.exception));
    }

    public void onSuccess(@NonNull RequestRecord record, long length) {
        params.setFinishedType("success");
        params.putExtraParam("size", String.valueOf(length));
        finish(record, false);
    }

    /**
     * An attempt succeeded after the task had already finished with another one.
     */
    public void onLateSuccess(@NonNull RequestRecord record, long length) {
        pushLoad(newLoad("late_success", record.ip, record.networkType, record.startTime,
                record.errorCode, null));
        Logger.i(TAG, "business:%s, late success of %d bytes: %s", businessType, length,
                record.networkType);
    }

    public void onCanceled(String fetchType) {
        params.setFinishedType("cancel");
        params.setFinishedFetchType(fetchType);
        params.setTotalCostTime(TimeUtil.elapsedMillisSince(startNanos));
        CdnReporter.reportFinishedIfNew(true, params);
    }

    private void onFailed(@NonNull RequestRecord record) {
        pushLoad(newLoad(record.domain, record.ip, record.networkType, record.startTime,
                record.errorCode, record.exception));
        CdnReporter.reportFailedRequest(businessType, record);
        params.setFinishedType("failed");
        params.setFinishedException(record.exception != null ? record.exception.toString() : record.domain);
        finish(record, false);
    }

    private void onRetry(@NonNull RequestSummary summary) {
        pushLoad(newLoad(summary.domain, summary.ip, summary.networkType, summary.startTime,
                summary.errorCode, summary.exception));
        CdnReporter.reportFailedFetch(businessType, summary);
    }

    private void finish(@NonNull RequestRecord record, boolean canceled) {
        params.setFinishedFetchType(record.ip);
        params.setFinishedUrl(record.networkType);
        params.setFinishedDomain(hostOf(record.networkType));
        params.setFinishedCode(record.errorCode);
        params.setNetDetails(record.traces);
        params.setTotalCostTime(TimeUtil.elapsedMillisSince(startNanos));
        CdnReporter.reportFinishedIfNew(canceled, params);
    }

    private void pushLoad(@NonNull RetryParams load) {
        if ("async".equals(load.getFetchType())) {
            params.pushSecondaryLoad(load);
        } else {
            params.pushPrimaryLoad(load);
        }
    }

    @NonNull
    private static RetryParams newLoad(String retryType, String fetchType, String url,
            long costTime, int code, @Nullable Exception exception) {
        RetryParams load = new RetryParams();
        load.setRetryType(retryType);
        load.setFetchType(fetchType);
        load.setRetryUrl(url);
        load.setCostTime(costTime);
        load.setExceptionCode(code);
        load.setExceptionDesc(exception != null ? exception.toString() : "");
        return load;
    }

    /**
     * Attempts name either a whole URL or only its host.
     */
    private static String hostOf(String url) {
        String host = UrlUtil.getHost(url);
        return TextUtils.isEmpty(host) ? url : host;
    }
}
