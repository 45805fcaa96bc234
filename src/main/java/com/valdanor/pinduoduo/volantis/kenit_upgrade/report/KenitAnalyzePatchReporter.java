/*
 * Builds hotpatch analytics events and hands them to the inherited prepareParams and reportParams,
 * with every send gated by one A/B flag read at construction. reportAction is the entry point: it
 * stores the first time each action is seen in actionTimes, expands each result action into a
 * begin/result pair, and clears those times after an install result. reportVersion sends at most
 * once per calendar day, using the last report time kept in recordStore. The snapshot made by
 * recordVersion feeds the perceive_version event that is sent on DownloadBegin.
 */
package com.valdanor.pinduoduo.volantis.kenit_upgrade.report;

import android.content.Context;

import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.basekit.date.DateUtil;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.common_upgrade.report.analyze.PatchAnalyzeReporter;
import com.valdanor.pinduoduo.volantis.kenithelper.EmptyTip;

import java.util.HashMap;
import java.util.Map;

public class KenitAnalyzePatchReporter extends PatchAnalyzeReporter {

    public final String tag = "Volantis.TinkerPatchReporter";
    /**
     * Read once in the constructor; when false, every report method returns before building
     * parameters.
     */
    public final boolean flowControlEnabled;


    /**
     * 记录客户端所有事件的时间
     */
    public final Map<AltaLioAction, Long> actionTimes;


    public KenitAnalyzePatchReporter(Context context) {
        super(context);
        flowControlEnabled = AbTest.instance().isFlowControl("ab_volantis_report_patch_flow_48500", false);
        actionTimes = new HashMap<>();
    }


    @Override
    public String getTag() {
        return tag;
    }

    /**
     * 构建基础的参数
     */
    public final Map<String, String> buildBaseParams(long version) {
        Map<String, String> param = new HashMap<>();

        param.put("resource_type", "hotpatch");
        param.put("data_version", "0.0.1");


        // 业务层维度
        param.put("resource_id", "0");
        param.put("resource_version", String.valueOf(version));

        return param;
    }


    /**
     * 上报事件
     */
    public final void reportEvent(AltaLioAction action, long version) {
        if (!flowControlEnabled)
            return;

        String actionName = getEventName(action);

        final Map<String, String> param = buildBaseParams(version);


        // Load events take their time from EmptyTip, because reportAction never stores LoadOk or
        // LoadFail in actionTimes.
        if (AltaLioAction.LoadOk == action || AltaLioAction.LoadFail == action) {
            param.put("biz_event_time", String.valueOf(EmptyTip.getLoadResultTime()));
        } else if (AltaLioAction.LoadStart == action) {
            param.put("biz_event_time", String.valueOf(EmptyTip.getLoadStartTime()));
        } else {
            // 其他都是取对应的value就好了
            param.put("biz_event_time", String.valueOf(getActionTime(action)));
        }


        param.put("is_full", "true");
        param.put("is_degrade", "false");
        param.put("event", actionName);
        param.put("transaction_id", String.valueOf(recordStore.getTransactionId()));
        prepareParams(param);

        reportParams(param);
    }

    /**
     * 上报版本
     */
    public final void reportPerceiveVersion(long version) {
        if (!flowControlEnabled)
            return;

        // With no snapshot from recordVersion, nothing is sent.
        if (versionRecord == null)
            return;

        perceivedVersion = versionRecord.getVersion();

        final Map<String, String> param = buildBaseParams(version);
        // Stores the snapshot time as the transaction id, which reportEvent reads back through
        // recordStore.getTransactionId.
        recordStore.setTransactionId(versionRecord.getTime());
        param.put("event", "perceive_version");
        param.put("transaction_id", String.valueOf(versionRecord.getTime()));
        param.put("resource_version", String.valueOf(perceivedVersion));
        param.put("biz_event_time", String.valueOf(versionRecord.getTime()));


        prepareParams(param);
        reportParams(param);

    }


    /**
     * 每天上报一次版本
     */
    public void reportVersion(long version) {
        if (!flowControlEnabled)
            return;

        long nowTime = System.currentTimeMillis();
        // 一天的版本只处理一次

        if (DateUtil.isSameDay(recordStore.getLastReportTime(), nowTime))
            return;


        final Map<String, String> param = buildBaseParams(version);
        param.put("biz_event_time", String.valueOf(System.currentTimeMillis()));
        param.put("resource_version", String.valueOf(version));
        param.put("event", "report_version");


        // The day is marked as reported before sending, so a send that throws still counts for
        // today.
        recordStore.setLastReportTime(nowTime);

        prepareParams(param);

        reportParams(param);
    }




    public final long getActionTime(AltaLioAction altaLioAction) {
        Long eventTime = actionTimes.get(altaLioAction);
        // Unboxes the stored time, falling back to 0 for actions never recorded.
        return eventTime != null ? eventTime : 0;
    }


    /**
     * 记录本地版本
     */
    public void recordVersion(long version) {

        // Replaces any earlier snapshot with the current time and the given version.
        versionRecord = new VersionRecord(System.currentTimeMillis(), version);
    }

    public void reportAction(AltaLioAction altaLioAction, long version) {

        // LoadOk/Fail是成对的，先上报start事件，紧接着上报ok/fail事件
        if (AltaLioAction.LoadOk == altaLioAction || AltaLioAction.LoadFail == altaLioAction) {
            reportEvent(AltaLioAction.LoadStart, version);
            reportEvent(altaLioAction, version);
        } else {
            // Keeps only the first timestamp, so a repeated action does not move its recorded time
            // forward.
            if (!actionTimes.containsKey(altaLioAction)) {
                actionTimes.put(altaLioAction, System.currentTimeMillis());
            }

            if (AltaLioAction.DownloadBegin == altaLioAction) {
                // DownloadBegin on its own sends only perceive_version; its begin event goes out
                // later, paired with the download result.
                reportPerceiveVersion(version);
            } else if (AltaLioAction.DownloadFail == altaLioAction || altaLioAction == AltaLioAction.DownloadOk) {
                // 下载失败或者成功都要上报下载开始和下载结果
                reportEvent(AltaLioAction.DownloadBegin, version);
                reportEvent(altaLioAction, version);
            } else if (AltaLioAction.InstallOk == altaLioAction || AltaLioAction.InstallFail == altaLioAction) {
                // 安装成功或者失败都要上报安装开始和安装结果
                reportEvent(AltaLioAction.InstallBegin, version);
                // After the install pair is sent the timestamps are cleared, so the next cycle
                // records fresh times.
                reportEvent(altaLioAction, version);
                // 安装之后要清除下
                actionTimes.clear();
            }
        }
    }


}
