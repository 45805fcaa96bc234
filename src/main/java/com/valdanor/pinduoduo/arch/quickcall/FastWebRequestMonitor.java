/*
 * Turns the timestamps and flags carried by a FastWebDetailModel, which is attached as a tag on an
 * OkHttp request, into metric reports. getInstance lazily creates one shared monitor. Its
 * constructor loads a list of paths from configuration and keeps that list current through a
 * change listener. reportFastWebResult posts a task that runs 1000 ms later; the task derives
 * phase durations, fills tag, extra and timing maps, and sends them under one report id. When the
 * model's path is in the configured list, the task also calls reportMultiActive, which sends a
 * smaller report under a second id.
 */
package com.valdanor.pinduoduo.arch.quickcall;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import app.config5.ConfigChangeListener;
import app.report4.CustomReport;
import app.tracker.TrackerHolder;
import callinfo.FastWebDetailModel;
import thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class FastWebRequestMonitor {
    //eventId
    private static final long FAST_WEB_REPORT_EVENT_TOTAL = 90362L;
    /**
     * Report id used only by reportMultiActive, for requests whose path is in partReportPaths.
     */
    private static final long MULTI_ACTIVE_REPORT_EVENT = 91018L;
    //config keys
    private static final String CONFIG_FOR_FAST_WEB_PART_REPORT = "Network.config_for_fast_web_part_report";
    /**
     * JSON array holding one path, used when the configuration key has no value.
     */
    private static final String CONFIG_FAST_WEB_PART_REPORT_DEFAULT = "[\"/sub_often_buy_goods.html\"]";

    /**
     * Put in place of a null host or error message, so those extra entries never hold null.
     */
    private static final String TEXT_EMPTY = "";

    /**
     * 需要特定上报的path列表
     */
    public List<String> partReportPaths = new ArrayList<>();

    /**
     * Volatile is needed for the double-checked locking in getInstance, so that other threads see
     * a fully constructed monitor.
     */
    public static volatile FastWebRequestMonitor instance;

    @NonNull
    public static FastWebRequestMonitor getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each building a monitor.
        if (instance == null) {
            synchronized (FastWebRequestMonitor.class) {
                if (instance == null) {
                    instance = new FastWebRequestMonitor();
                }
            }
        }
        return instance;
    }

    public FastWebRequestMonitor() {
        String partReportConfig = Configuration.getInstance().getConfiguration(CONFIG_FOR_FAST_WEB_PART_REPORT, CONFIG_FAST_WEB_PART_REPORT_DEFAULT);
        if (!TextUtils.isEmpty(partReportConfig)) {
            try {
                // If parsing throws, the error is logged and partReportPaths keeps its previous
                // value, which is the empty list at construction. A null result is ignored the
                // same way.
                List<String> tempPath = JsonUtils2.fromJson(partReportConfig, List.class);
                if (tempPath != null) {
                    // The field reference is swapped rather than the list being changed in place,
                    // so a delayed report reads either the old list or the new one as a whole.
                    partReportPaths = tempPath;
                }
            } catch (Exception e) {
                Logger.e("FastWebRequestMonitor", "fastWebPartReportConfig parse error" + e.toString());
            }
        }
        Logger.i("FastWebRequestMonitor", "fastWebPartReportConfig: " + partReportPaths);
        // Only s2 is used, as the new value. An empty new value leaves the previous list in place
        // instead of clearing it.
        Configuration.getInstance().registerListener(CONFIG_FOR_FAST_WEB_PART_REPORT, new ConfigChangeListener() {
            @Override
            public void onConfigChanged(@Nullable String key, @Nullable String s1, @Nullable String s2) {
                if (CONFIG_FOR_FAST_WEB_PART_REPORT.equals(key) && !TextUtils.isEmpty(s2)) {
                    try {
                        List<String> tempPath = JsonUtils2.fromJson(s2, List.class);
                        if (tempPath != null) {
                            partReportPaths = tempPath;
                            Logger.i("FastWebRequestMonitor", "fastWebPartReportConfig changed: " + partReportPaths);
                        }
                    } catch (Exception e) {
                        Logger.e("FastWebRequestMonitor", "fastWebPartReportConfig parse error" + e.toString());
                    }
                }
            }
        });
    }

    @Nullable
    public static FastWebDetailModel getModelFromResponse(@Nullable final Call response) {
        if (response != null && response.request() != null) {
            return response.request().tag(FastWebDetailModel.class);
        }
        return null;
    }

    @Nullable
    public static FastWebDetailModel getModelFromRequest(@Nullable final Request request) {
        if (request != null) {
            return request.tag(FastWebDetailModel.class);
        }
        return null;
    }

    public void reportFastWebResult(@NonNull final FastWebDetailModel fastWebDetailModel) {
        // The report is built on ThreadManager 1000 ms after this call, so the caller returns at
        // once. Model fields are read when the task runs, not when this method is called.
        ThreadManager.getInstance().postDelayed("FastWebRequestMonitor#report", new Runnable() {
            @Override
            public void run() {
                // A null model only produces an error log; no report is sent.
                if (fastWebDetailModel != null) {
                    // single label
                    HashMap<String, String> singleLabelMap = new HashMap<>();
                    // crucial label
                    HashMap<String, String> crucialLabelMap = new HashMap<>();
                    // single value
                    HashMap<String, Long> singleValueMap = new HashMap<>();
                    // Every duration starts at 0, so a phase whose timestamps were never set is
                    // reported as 0.
                    long totalCostTime = 0L, retryGap = 0L, realCostTime = 0L, dnsCostTime = 0L, sslCostTime = 0L, sendCostTime = 0L, recvCostTime = 0L, tcpCostTime = 0L, transferCostTime = 0L;
                    //求耗时
                    if (fastWebDetailModel.startTime > 0 && fastWebDetailModel.backupRetryEnd > 0) {
                        // Example: startTime 1000, backupRetryEnd 1300 and totalEnd 1800 give
                        // retryGap 300, totalCostTime 800 and realCostTime 500.
                        retryGap = fastWebDetailModel.backupRetryEnd - fastWebDetailModel.startTime;
                    }
                    if (fastWebDetailModel.startTime > 0 && fastWebDetailModel.totalEnd > 0) {
                        totalCostTime = fastWebDetailModel.totalEnd - fastWebDetailModel.startTime;
                        realCostTime = totalCostTime;
                    }
                    // The retry gap is subtracted only when both spans were measured. Otherwise
                    // the real total equals the total, or stays 0.
                    if (retryGap > 0 && totalCostTime > 0) {
                        realCostTime -= retryGap;
                    }
                    if (fastWebDetailModel.dnsEnd > 0 && fastWebDetailModel.dnsStart > 0) {
                        dnsCostTime = fastWebDetailModel.dnsEnd - fastWebDetailModel.dnsStart;
                    }
                    if (fastWebDetailModel.sendEnd > 0 && fastWebDetailModel.sendStart > 0) {
                        // Send time adds up the body-send and header-send spans. For example, 20
                        // ms of body and 5 ms of headers give 25.
                        sendCostTime += fastWebDetailModel.sendEnd - fastWebDetailModel.sendStart;
                    }
                    if (fastWebDetailModel.headerSendEnd > 0 && fastWebDetailModel.headerSendStart > 0) {
                        sendCostTime += fastWebDetailModel.headerSendEnd - fastWebDetailModel.headerSendStart;
                    }
                    if (fastWebDetailModel.recvEnd > 0 && fastWebDetailModel.recvStart > 0) {
                        recvCostTime += fastWebDetailModel.recvEnd - fastWebDetailModel.recvStart;
                    }
                    if (fastWebDetailModel.readHeaderStart > 0 && fastWebDetailModel.sendBodyEnd > 0) {
                        // Measures the wait from the end of the request body to the start of
                        // reading the response headers.
                        transferCostTime = fastWebDetailModel.readHeaderStart - fastWebDetailModel.sendBodyEnd;
                    }
                    if (fastWebDetailModel.sslEnd > 0 && fastWebDetailModel.sslStart > 0) {
                        sslCostTime = fastWebDetailModel.sslEnd - fastWebDetailModel.sslStart;
                    }
                    if (fastWebDetailModel.tcpEnd > 0 && fastWebDetailModel.connectStart > 0) {
                        // TLS time is taken out because it falls inside the connect span.
                        tcpCostTime = fastWebDetailModel.tcpEnd - fastWebDetailModel.connectStart - sslCostTime;
                    }
                    if (fastWebDetailModel.connectEnd > 0 && fastWebDetailModel.connectStart > 0) {
                        // This runs after the tcpEnd branch, so when connectEnd is set it
                        // overwrites that result. Example: connectStart 100, connectEnd 250 and
                        // sslCostTime 90 give 60.
                        tcpCostTime = fastWebDetailModel.connectEnd - fastWebDetailModel.connectStart - sslCostTime;
                    }
                    // singleLabelMap becomes the report tags, crucialLabelMap the extras and
                    // singleValueMap the timings.
                    singleLabelMap.put("t_code", String.valueOf(fastWebDetailModel.statusCode));
                    singleLabelMap.put("t_host", fastWebDetailModel.host);
                    singleLabelMap.put("t_path", fastWebDetailModel.path);
                    singleLabelMap.put("t_scheme", fastWebDetailModel.scheme);
                    singleLabelMap.put("t_has_dns_process", String.valueOf(fastWebDetailModel.hasDnsProcess));
                    singleLabelMap.put("t_valid_report", fastWebDetailModel.validReport ? "1" : "0");
                    singleLabelMap.put("t_is_backup_retry", fastWebDetailModel.backupRetry ? "1" : "0");
                    singleLabelMap.put("t_is_multi_active_func_enable", fastWebDetailModel.multiActiveFuncEnabled ? "true" : "false");
                    singleLabelMap.put("t_is_multi_active_config_enable", fastWebDetailModel.multiActiveConfigEnabled ? "true" : "false");
                    singleLabelMap.put("t_is_multi_active_success", fastWebDetailModel.multiActiveSuccess ? "true" : "false");
                    //统计失败原因中内容
                    crucialLabelMap.put("f_error_msg", fastWebDetailModel.errorMessage == null ? TEXT_EMPTY : fastWebDetailModel.errorMessage);
                    crucialLabelMap.put("t_multi_active_redirect_host", fastWebDetailModel.multiActiveRedirectHost == null ? TEXT_EMPTY : fastWebDetailModel.multiActiveRedirectHost);

                    //|注册监控扩展tag和字段
                    if (fastWebDetailModel.extraFields != null) {
                        // Extra fields go in after the error and redirect entries, so an extra
                        // with one of those keys replaces them. Keys written later below replace
                        // any extra with the same name.
                        crucialLabelMap.putAll(fastWebDetailModel.extraFields);
                    }
                    if (fastWebDetailModel.extraValues != null) {
                        // The fixed v_SL_*, av_* and v_* values are put afterwards, so they win
                        // over extra values with the same keys.
                        singleValueMap.putAll(fastWebDetailModel.extraValues);
                    }
                    //注册监控扩展字段
                    crucialLabelMap.put("af_pquic_errorcode", String.valueOf(fastWebDetailModel.pquicErrorCode));

                    // Flow-controlled switch, defaulting to true, that adds the model's full
                    // toString dump to the extras.
                    if (AbTest.instance().isFlowControl("ab_enable_fill_all_info_61000", true)) {
                        String afFastwebDetail = fastWebDetailModel.toString();
                        crucialLabelMap.put("af_fastweb_detail", afFastwebDetail);
                        Logger.i("FastWebRequestMonitor", "fill all info af_fastweb_detail:%s", afFastwebDetail);
                    }
                    crucialLabelMap.put("f_resp_from_quic", fastWebDetailModel.respFromQuic ? "1" : "0");
                    //sigle value，数值型可用来计算
                    singleValueMap.put("v_SL_total", totalCostTime);
                    singleValueMap.put("v_SL_dns", dnsCostTime);
                    singleValueMap.put("v_SL_send", sendCostTime);
                    singleValueMap.put("v_SL_recv", recvCostTime);
                    singleValueMap.put("v_SL_transfer", transferCostTime);
                    singleValueMap.put("v_SL_ssl", sslCostTime);
                    singleValueMap.put("v_SL_tcp", tcpCostTime);
                    singleValueMap.put("av_proc_duration", fastWebDetailModel.procDuration);
                    singleValueMap.put("v_SL_backup_retry_gap", retryGap);
                    singleValueMap.put("v_SL_real_total", realCostTime);

                    long multiActiveCostTime = 0L;
                    // Gives -1 when either stamp is missing or the end is not after the start, so
                    // an unmeasured phase differs from a short one. Example: start 500 and end 540
                    // give 40.
                    if (fastWebDetailModel.multiActiveStart > 0 && fastWebDetailModel.multiActiveEnd > 0 && fastWebDetailModel.multiActiveEnd > fastWebDetailModel.multiActiveStart) {
                        multiActiveCostTime = fastWebDetailModel.multiActiveEnd - fastWebDetailModel.multiActiveStart;
                    } else {
                        multiActiveCostTime = -1;
                    }
                    singleValueMap.put("v_multi_active_cost_time", multiActiveCostTime);

                    // The offsets from request start are added only when startTime is set. Each
                    // one is 0 when its stamp is unset or not later than the start.
                    if (fastWebDetailModel.startTime > 0) {
                        long startToDSStart = fastWebDetailModel.dnsStart > 0 && fastWebDetailModel.dnsStart > fastWebDetailModel.startTime ? fastWebDetailModel.dnsStart - fastWebDetailModel.startTime : 0L;
                        singleValueMap.put("v_start_to_dns_start_cost", startToDSStart);

                        long startToConnectStart = fastWebDetailModel.connectStart > 0 && fastWebDetailModel.connectStart > fastWebDetailModel.startTime ? fastWebDetailModel.connectStart - fastWebDetailModel.startTime : 0L;
                        singleValueMap.put("v_start_to_connect_start_cost", startToConnectStart);

                        long startToSendHeaderStart = fastWebDetailModel.headerSendStart > 0 && fastWebDetailModel.headerSendStart > fastWebDetailModel.startTime ? fastWebDetailModel.headerSendStart - fastWebDetailModel.startTime : 0L;
                        singleValueMap.put("v_start_to_send_header_start_cost", startToSendHeaderStart);

                        long startToSendBodyEnd = fastWebDetailModel.sendBodyEnd > 0 && fastWebDetailModel.sendBodyEnd > fastWebDetailModel.startTime ? fastWebDetailModel.sendBodyEnd - fastWebDetailModel.startTime : 0L;
                        singleValueMap.put("v_start_to_send_body_end_cost", startToSendBodyEnd);

                        long startToReadHeaderStart = fastWebDetailModel.readHeaderStart > 0 && fastWebDetailModel.readHeaderStart > fastWebDetailModel.startTime ? fastWebDetailModel.readHeaderStart - fastWebDetailModel.startTime : 0L;
                        singleValueMap.put("v_start_to_read_header_start_cost", startToReadHeaderStart);
                    }
                    CustomReport report = new CustomReport.Builder()
                            .withReportId(FAST_WEB_REPORT_EVENT_TOTAL)
                            .withTags(singleLabelMap)
                            .withExtras(crucialLabelMap)
                            .withTimings(singleValueMap)
                            .build();
                    // The full report is always sent, whether or not the path-specific report
                    // follows.
                    TrackerHolder.getEventTracker().reportCommon(report);

                    // Matching is an exact string comparison between the model's path and an entry
                    // in the configured list.
                    if (partReportPaths != null && partReportPaths.contains(fastWebDetailModel.path)) {
                        reportMultiActive(fastWebDetailModel);
                    }
                    // Debug log of all three maps after the reports have been handed to the
                    // tracker.
                    Logger.d("FastWebRequestMonitor", "report fastWeb:tags:%s ,fileds:%s ,values:%s", singleLabelMap, crucialLabelMap, singleValueMap);
                } else {
                    Logger.e("FastWebRequestMonitor", "fastwebModel is null ignore this report");
                }
            }
        }, 1000L);
    }

    /**
     * Runs and sends on the calling thread. When called from reportFastWebResult, that is the
     * delayed ThreadManager task. It repeats only the host, path, status and multi-active fields
     * of the full report.
     */
    public final void reportMultiActive(@NonNull final FastWebDetailModel fastWebDetailModel) {
        Logger.i("FastWebRequestMonitor", "fastWebPartReportPathList enable");
        HashMap<String, String> mapTag = new HashMap<>();
        HashMap<String, String> mapString = new HashMap<>();
        HashMap<String, Long> mapLong = new HashMap<>();

        mapTag.put("t_code", String.valueOf(fastWebDetailModel.statusCode));
        mapTag.put("t_host", fastWebDetailModel.host);
        mapTag.put("t_path", fastWebDetailModel.path);
        mapTag.put("t_scheme", fastWebDetailModel.scheme);
        mapTag.put("t_is_multi_active_func_enable", fastWebDetailModel.multiActiveFuncEnabled ? "true" : "false");
        mapTag.put("t_is_multi_active_config_enable", fastWebDetailModel.multiActiveConfigEnabled ? "true" : "false");
        mapTag.put("t_is_multi_active_success", fastWebDetailModel.multiActiveSuccess ? "true" : "false");
        mapString.put("t_multi_active_redirect_host", fastWebDetailModel.multiActiveRedirectHost == null ? TEXT_EMPTY : fastWebDetailModel.multiActiveRedirectHost);

        // Same rule as the full report: -1 when the start or end stamp is missing or the end does
        // not come after the start.
        long costTime = 0L;
        if (fastWebDetailModel.multiActiveStart > 0 && fastWebDetailModel.multiActiveEnd > 0 && fastWebDetailModel.multiActiveEnd > fastWebDetailModel.multiActiveStart) {
            costTime = fastWebDetailModel.multiActiveEnd - fastWebDetailModel.multiActiveStart;
        } else {
            costTime = -1;
        }
        mapLong.put("v_multi_active_cost_time", costTime);
        CustomReport report = new CustomReport.Builder()
                .withReportId(MULTI_ACTIVE_REPORT_EVENT)
                .withTags(mapTag)
                .withExtras(mapString)
                .withTimings(mapLong)
                .build();
        // Sent under MULTI_ACTIVE_REPORT_EVENT, separate from the full report's id, so that these
        // paths appear in a report of their own.
        TrackerHolder.getEventTracker().reportCommon(report);
    }
}
