/*
 * Turns monitoring data into two kinds of tracker events. reportFinishedIfNew posts one finished
 * report per CdnMonitorParams to the Image thread pool, where buildFinishedReport flattens the
 * params into tag, extra and timing maps keyed per attempt. reportFailedRequest and
 * reportFailedFetch both feed reportFetchFailure. That method filters out successes, disabled
 * switches and codes that CdnRules rejects, then builds an error report on the pool from the
 * cached connection description and the DNS results. Each path stops early when its configured id
 * or level is not positive.
 */
package app.cdn.monitor;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn.CdnManager;
import app.cdn3.ProcessUtil;
import app.cdn3.UrlUtil;
import app.report4.CustomReport;
import app.tracker.TrackerHolder;
import cdn.FetchTask;
import cdn2.AbControlManager;
import cdn2.CdnRules;
import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iputil.IpAddressUtils;

public class CdnReporter {


    /**
     * Report id for finished reports, read once when the class loads; a value of zero or less
     * disables reportFinishedIfNew.
     */
    public static final long appId = CdnManager.getVersion();
    /**
     * Read once when the class loads; zero or less disables reportFetchFailure, and the value is
     * also sent as the module of each error report.
     */
    public static final int reportLevel = CdnManager.getMonitorVersion();

    /**
     * Builds and sends the finished report synchronously on the calling thread;
     * reportFinishedIfNew is the entry point that runs it on the pool. Business extra params are
     * merged into tags last, so an extra key equal to a fixed tag name such as "result" replaces
     * that tag.
     */
    public static void buildFinishedReport(boolean isCanceled, @NonNull CdnMonitorParams params) {
        Map<String, String> tags = new HashMap<>(8);
        tags.put("result", params.getFinishedType());
        tags.put("fetchType", params.getFinishedFetchType());
        tags.put("times", String.valueOf(params.getRequestCounter()));
        tags.put("business", params.getBusinessType());
        tags.put("finishedDomain", params.getFinishedDomain());
        tags.put("originDomain", params.getOriginDomain());
        tags.put("process", ProcessUtil.getProcessName(params.getUrlKey()));
        Map<String, String> paramsMap = params.getExtraParamsMap();
        if (paramsMap != null && paramsMap.size() > 0) {
            tags.putAll(paramsMap);
        }

        Map<String, Long> times = new HashMap<>(16);
        times.put("loadId", params.getLoadId());
        times.put("total", params.getTotalCostTime());
        // Widened to long because the timing map only holds long values.
        times.put("finishedCode", (long) params.getFinishedCode());

        Map<String, String> extens = new HashMap<>(32);
        extens.put("domains", params.getDomainsText());
        extens.put("headerHost", params.getHeaderHost());
        extens.put("originUrl", params.getOriginUrl());
        extens.put("firstDomain", params.getFirstDomain());
        extens.put("finishedUrl", params.getFinishedUrl());
        // getAllRetryTypes can drain the retry stacks through collectLoads, so the non-detailed
        // loop below sees the already merged list.
        extens.put("allRetryTypes", params.getAllRetryTypes());

        String finishedException = params.getFinishedException();
        if (finishedException != null) {
            extens.put("finishedE", finishedException);
        }

        if (params.isClosePreheat()) {
            extens.put("closePreheat", "true");
        }

        if (params.isFreeFlow()) {
            extens.put("freeFlow", "true");
        }

        if (isCanceled) {
            extens.put("isCancel", "true");
        }

        extens.put("isEnableParallel", String.valueOf(params.isEnableParallel()));
        extens.put("isReadParallelConfig", String.valueOf(params.isReadParallelConfig()));

        // Detailed mode reads attempts by key from 1 up to the map size and skips a missing key.
        // An attempt without net info reports only its own fields. Keys carry the number, so the
        // second attempt yields load_2_cost and dns_2.
        if (params.isDetailed()) { // 详细模式，上报Attempt数据
            Map<Integer, FetchTask.Attempt> loadDetails = params.getLoadDetails();
            for (int i = 1; i <= loadDetails.size(); i++) {
                FetchTask.Attempt attempt = loadDetails.get(i);
                if (attempt == null) {
                    continue;
                }
                times.put("load_" + i + "_cost", attempt.getElapsed());
                times.put("load_" + i + "_code", (long) attempt.getStatusCode());
                // Sends an empty string when the attempt had no error, so every reported attempt
                // has a load_i_e key.
                extens.put("load_" + i + "_e", attempt.getError() != null ? attempt.getError().toString() : "");
                extens.put("load_" + i + "_domain", attempt.getUrl());
                extens.put("load_" + i + "_retry_type", attempt.getExtra());
                extens.put("load_" + i + "_fetch_type", attempt.getHostName());

                FetchDetail attachment = attempt.getNetInfo();
                if (attachment == null) {
                    continue;
                }

                if (attachment.getProtocol() != null) {
                    extens.put("protocol_" + i, attachment.getProtocol());
                }
                times.put("dns_" + i, attachment.getDns());
                times.put("connect_" + i, attachment.getConnect());
                times.put("latency_" + i, attachment.getLatency());
                times.put("receive_" + i, attachment.getReceive());
                times.put("call_" + i, attachment.getCall());
                times.put("dispatch_" + i, attachment.getDispatch());

                String lastRemoteIp = attachment.getLastRemoteIp();
                if (lastRemoteIp != null) {
                    boolean ipv4 = IpAddressUtils.isIpv4(lastRemoteIp);
                    extens.put("remoteIp_" + i, lastRemoteIp);
                    // An address that IpAddressUtils does not classify as IPv4 is tagged "ipv6".
                    tags.put("ipType_" + i, ipv4 ? "ipv4" : "ipv6");
                    extens.put("isReuseConn_" + i, "" + attachment.isReuseConn());
                }

                String proxy = attachment.getProxy();
                if (proxy != null) {
                    // "proxy" and "cacheStatus" carry no number, so with several attempts the last
                    // one that sets them wins.
                    extens.put("proxy", proxy);
                }

                if (attachment.isCacheHit() && attachment.getCacheStatus() != null) {
                    extens.put("cacheStatus", attachment.getCacheStatus());
                }
            }
        } else {

            // Non-detailed mode numbers retries from 1 in sorted collectLoads order, so the first
            // entry becomes load_1_cost and retry_1_domain.
            List<RetryParams> loads = params.collectLoads();
            for (int i = 0; i < loads.size(); i++) {
                int val = i + 1;
                RetryParams p = loads.get(i);
                if (p != null) {
                    times.put("load_" + val + "_cost", p.getCostTime());
                    times.put("load_" + val + "_code", (long) p.getExceptionCode());
                    extens.put("load_" + val + "_e", p.getExceptionDesc());
                    extens.put("retry_" + val + "_domain", p.getRetryUrl());
                    extens.put("retry_" + val + "_type", p.getRetryType());
                    extens.put("retry_" + val + "_fetch_type", p.getFetchType());
                }
            }

            List<FetchDetail> nets = params.getNetDetails();
            if (nets != null && nets.size() > 0) {
                // resolveNetLibrary reads only the first detail, so one library tag covers all
                // entries.
                tags.put("netLibrary", params.resolveNetLibrary());
                // Unlike the detailed branch, this loop records no dispatch timing.
                for (int i = 0; i < nets.size(); i++) {
                    int val = i + 1;
                    FetchDetail net = nets.get(i);
                    if (net.getProtocol() != null) {
                        extens.put("protocol_" + val, net.getProtocol());
                    }
                    times.put("dns_" + val, net.getDns());
                    times.put("connect_" + val, net.getConnect());
                    times.put("latency_" + val, net.getLatency());
                    times.put("receive_" + val, net.getReceive());
                    times.put("call_" + val, net.getCall());

                    String lastRemoteIp = net.getLastRemoteIp();
                    if (lastRemoteIp != null) {
                        boolean ipv4 = IpAddressUtils.isIpv4(lastRemoteIp);
                        extens.put("remoteIp_" + val, lastRemoteIp);
                        tags.put("ipType_" + val, ipv4 ? "ipv4" : "ipv6");
                        extens.put("isReuseConn_" + val, "" + net.isReuseConn());
                    }

                    String proxy = net.getProxy();
                    if (proxy != null) {
                        extens.put("proxy", proxy);
                    }

                    if (net.isCacheHit() && net.getCacheStatus() != null) {
                        extens.put("cacheStatus", net.getCacheStatus());
                    }
                }
            }
        }

        // Tags, extras and timings go into one CustomReport under appId.
        CustomReport report = new CustomReport.Builder()
                .withReportId(appId)
                .withTags(tags)
                .withExtras(extens)
                .withTimings(times).build();
        TrackerHolder.getEventTracker().reportCommon(report);
    }

    /**
     * Forwards the summary's fields to reportFetchFailure by position: ip, protocol and tag fill
     * the fetchType, url and domain parameters, statusCode fills requestCounter, and trace
     * supplies the detail.
     */
    public static void reportFailedFetch(String businessType, final RequestSummary summary) {
        reportFetchFailure(businessType, summary.success, summary.ip, summary.protocol, summary.tag, summary.errorCode, summary.statusCode, summary.exception, summary.trace);
    }

    /**
     * The caller's thread runs only the four gates below; all string work happens on the Image
     * pool, and any exception there is logged rather than thrown. url serves both as a tag and as
     * the key into ConnectionInfoCache.
     */
    public static void reportFetchFailure(final String businessType, final boolean success,
                                          final String fetchType, final String url, final String domain,
                                          final int errorCode, final int requestCounter,
                                          final Exception exception, @Nullable final FetchDetail detail) {
        if (reportLevel <= 0) {
            return;
        }

        if (success) {
            return; //请求成功时不上报
        }
        if (!AbControlManager.getInstance().shouldOpenMarmot()) {
            return; //异常开关未开启
        }
        if (!CdnRules.isReportableCode(errorCode)) {
            return; //异常code不符合条件
        }
        ThreadPoolProxy.getInstance().post(ThreadBiz.Image, "CdnReport#fetchFailedReport", new Runnable() {
            @Override
            public void run() {
                try {
                    String host = UrlUtil.getHost(url);
                    String libName = (detail != null) ? detail.getNetLibrary() : "empty";
                    StringBuilder builderIps = new StringBuilder();
                    builderIps.append(host).append(": ");
                    if (detail != null && !TextUtils.isEmpty(detail.getDnsIpsText())) {
                        builderIps.append(detail.getDnsIpsText());
                    }
                    Map<String, String> tags = new HashMap<>(8);
                    tags.put("businessType", businessType);
                    tags.put("netLibrary", libName);
                    tags.put("fetchType", fetchType);
                    tags.put("url", url);
                    tags.put("redirectDomain", domain);
                    tags.put("dns_result", builderIps.toString());
                    tags.put("requestCounter", String.valueOf(requestCounter));

                    // For this error code only, the exception's stack trace is attached as
                    // ocspStack, cut to its first 2000 characters.
                    if (errorCode == -100221) {
                        String stackTraceString = Log.getStackTraceString(exception);
                        if (stackTraceString != null) {
                            if (stackTraceString.length() >= 2000) {
                                tags.put("ocspStack", stackTraceString.substring(0, 2000));
                            } else {
                                tags.put("ocspStack", stackTraceString);
                            }
                        } else {
                            tags.put("ocspStack", "empty");
                        }
                    }

                    // Stays empty when there is no cached description or no address can be found
                    // in it, and that empty value is then sent as the server ip.
                    String connectionIp = "";
                    String connectionInfo = ConnectionInfoCache.connectionInfos.get(url);
                    if (!TextUtils.isEmpty(connectionInfo)) {
                        tags.put("connection", connectionInfo);
                        int index0 = connectionInfo.indexOf("hostAddress=");
                        int index1 = connectionInfo.indexOf("cipherSuite");

                        if (index0 > -1 && index1 > -1 && index0 < index1) {
                            connectionIp = connectionInfo.substring(index0 + "hostAddress=".length(), index1);
                            if (!TextUtils.isEmpty(connectionIp)) {
                                int slashIndex = connectionIp.indexOf("/");
                                if (slashIndex != -1) {
                                    connectionIp = connectionIp.substring(slashIndex + 1);
                                }
                                if (connectionIp.contains(":443")) {
                                    connectionIp = connectionIp.replace(":443", "");
                                } else {
                                    connectionIp = connectionIp.replace(":80", "");
                                }
                                tags.put("connection_ip", connectionIp);
                            }
                        }
                    }

                    // A null exception is reported as the text "null exception", so the message is
                    // never null.
                    String errorMsg = exception != null ? exception.toString() : "null exception";
                    ErrorReportParams params = new ErrorReportParams.ErrorReportParamsBuilder()
                            .setModule(getReportLevel())
                            .setErrorCode(errorCode)
                            .setErrorMsg(errorMsg)
                            .setUrl(host)
                            .setServerIp(connectionIp)
                            .setCustomParams(tags)
                            .build();

                    TrackerHolder.getEventTracker().reportError(params);
                } catch (Exception e) {
                    // Logged instead of rethrown, so a failure while building the report stays
                    // inside this pool task.
                    Logger.e("Cdn.CdnReport", "marmotTrack occur e:%s, stackInfo:%s", e.toString(), Log.getStackTraceString(e));
                }
            }
        });
    }

    public static int getReportLevel() {
        return reportLevel;
    }

    /**
     * Sends the finished report on the Image pool after the id, null, switch and reported checks
     * pass.
     */
    public static void reportFinishedIfNew(boolean isCanceled, @Nullable final CdnMonitorParams params) {
        if (appId <= 0 || params == null) {
            return; // 没有配置监控appId或埋点参数为null，直接返回
        }
        if (!AbControlManager.getInstance().shouldOpenMonitor()) {
            return; //开关未开启
        }
        if (params.isReported()) {
            return; //已经上报过了
        }
        // Marked on the caller's thread before posting, so a later call returns early even before
        // the posted task has run, and later putExtraParam calls are dropped.
        params.markReported();
        ThreadPoolProxy.getInstance().post(ThreadBiz.Image, "CdnReport#finishedReport", new Runnable() {
            @Override
            public void run() {
                reportFinished(isCanceled, params);
            }
        });
    }

    /**
     * Prefers the net info recorded on the original attempt; without a source attempt it falls
     * back to the last FetchDetail in record.traces, or null when there is none. The record's
     * fields are then passed by position, as in reportFailedFetch.
     */
    public static void reportFailedRequest(String clientName, final RequestRecord record) {
        //如果拿到了最原始的检测指标，使用最原始的检测指标
        FetchTask.Attempt source = record.source;
        FetchDetail detail = source != null ? source.getNetInfo() : getLastDetail(record.traces);
        reportFetchFailure(clientName, record.success, record.ip, record.protocol, record.tag, record.errorCode, record.statusCode, record.exception, detail);
    }

    /**
     * Returns the last element, or null for a null or empty list.
     */
    @Nullable
    public static FetchDetail getLastDetail(@Nullable List<FetchDetail> details) {
        if (details == null || details.size() <= 0) {
            return null;
        }
        return details.get(details.size() - 1);
    }


    /**
     * Has no gating of its own; callers that need the switch and reported checks go through
     * reportFinishedIfNew.
     */
    public static void reportFinished(boolean isCanceled, CdnMonitorParams params) {
        buildFinishedReport(isCanceled, params);
    }
}
