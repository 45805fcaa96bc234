/*
 * Sends patch lifecycle actions to an HTTP endpoint and, when the target version is positive, to
 * PatchActionStat, batching each result with the earlier steps it implies. reportVolantis picks
 * the batch by action. DownloadFail and the install results first pass through
 * checkTinkerPatchAction, which keeps the version and the action codes already sent as JSON in
 * UpgradeStore, so each of them is sent once per version. PatchClear and the load results are sent
 * every time, and any other action is only logged.
 */
package com.valdanor.pinduoduo.volantis.kenit_upgrade.report;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.common_upgrade.report.stat.HttpReporter;

import component.Components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import logging.UpgradeLogger;

import record.PatchActionRecord;

import source.SourceProvider;

import stat.PatchActionStat;

import store.UpgradeStore;

public class VolantisReporter {

    public final Context context;


    public final HttpReporter httpReporter;

    public VolantisReporter(Context context) {
        this.context = context;
        httpReporter = new HttpReporter(context);
    }


    /**
     * 每个版本的上报需要缓存一下上报的action
     */
    public boolean checkTinkerPatchAction(AltaLioAction altaLioAction, long currentPatchVersion) {
        try {
            // With this A/B flag off, the duplicate check is skipped and every action is reported.
            if (!AbTest.instance().isFlowControl("ab_check_tinker_patch_action_5160", true)) return true;
            UpgradeStore localSp = UpgradeStore.getInstance();

            Gson gson = (Gson) Components.getInstance().getJsonModule().getGsonSupplier().get();
            String patchStr = localSp.getPatchActionRecord();

            PatchActionRecord lastTinkerPatchRecorder = null;

            // A stored "null", which is what Gson writes for a null object, is treated the same as
            // no record.
            if (!TextUtils.isEmpty(patchStr) && !"null".equals(patchStr)) {
                lastTinkerPatchRecorder = gson.fromJson(patchStr, PatchActionRecord.class);
                UpgradeLogger.info("VolantisReporter", "读取数据：" + patchStr);
            }

            // 本地没有存的上一个版本的信息
            if (lastTinkerPatchRecorder == null) {
                lastTinkerPatchRecorder = new PatchActionRecord();
                UpgradeLogger.info("VolantisReporter", "没有记录过PAT上报数据");
            }

            // A new version resets the code list to just this action and allows the report; for
            // example, stored version 5 with codes [DownloadFail] and a call for version 6 saves
            // version 6 holding only this code and returns true.
            if (lastTinkerPatchRecorder.getVersion() != currentPatchVersion) {

                lastTinkerPatchRecorder.setVersion(currentPatchVersion);
                // 重置缓存
                lastTinkerPatchRecorder.getCodes().clear();
                // 添加action码
                lastTinkerPatchRecorder.getCodes().add(altaLioAction.code);

                localSp.setPatchActionRecord(gson.toJson(lastTinkerPatchRecorder));
                UpgradeLogger.info("VolantisReporter", "PAT版本存在更新，code：" + altaLioAction.code);
                return true;
            }

            // 当前版本的步骤已经上报了，直接过滤掉
            // 如果当前的code没有上报过，记录此次要上报的code
            if (lastTinkerPatchRecorder.getCodes().contains(altaLioAction.code)) {
                UpgradeLogger.info("VolantisReporter", "已经上报过不需要再次上报" + altaLioAction.code);
                return false;
            } else {
                UpgradeLogger.info("VolantisReporter", "还没有上报过" + altaLioAction.code);
                lastTinkerPatchRecorder.getCodes().add(altaLioAction.code);
                localSp.setPatchActionRecord(gson.toJson(lastTinkerPatchRecorder));
                return true;
            }
        } catch (Exception e) {
            UpgradeLogger.info("VolantisReporter", "checkTinkerPatchAction failed " + e.getMessage());
            return true;
        }
    }


    /**
     * Sends the whole list in one HTTP call together with the source name; the stat report is
     * skipped when the version is 0 or negative, but the HTTP call always goes out.
     */
    public final void reportAggregated(List<AltaLioAction> altaLioActionList, long targetPatchVersion, QuickCall.Callback<Void> callback, Map<String, String> extraParam) {

        final String sourceName = SourceProvider.get(context).getSourceName();

        httpReporter.reportActions(altaLioActionList, sourceName, targetPatchVersion, 0, callback);


        // 只有版本号有效时才上报统计
        if (targetPatchVersion > 0) {
            PatchActionStat.report(altaLioActionList, SourceProvider.get(context).getSourceName(), targetPatchVersion, extraParam);
        }
    }


    /**
     * 上报给弹性层
     */
    public void reportVolantis(AltaLioAction altaLioAction, long targetPatchVersion, QuickCall.Callback<Void> callBack, Map<String, String> extraParam) {
        UpgradeLogger.info("VolantisReporter", "reportVolantis aggregation reporting altaLioAction.code: " + altaLioAction.code);

        // 下载失败之后要上报下载开始和下载失败，同一版本只上报一次
        if (altaLioAction == AltaLioAction.DownloadFail) {

            // Only the first DownloadFail for a version is sent, as the pair DownloadBegin then
            // DownloadFail.
            if (!checkTinkerPatchAction(altaLioAction, targetPatchVersion)) return;

            List<AltaLioAction> altaLioActions = new ArrayList<>();
            Collections.addAll(altaLioActions, AltaLioAction.DownloadBegin, altaLioAction);
            // 上报聚合上报
            reportAggregated(altaLioActions, targetPatchVersion, callBack, extraParam);
        } else if (altaLioAction == AltaLioAction.InstallOk || altaLioAction == AltaLioAction.InstallFail) {

            // InstallOk and InstallFail share the stored code list with DownloadFail, so each
            // result is sent once per version.
            if (!checkTinkerPatchAction(altaLioAction, targetPatchVersion)) return;

            List<AltaLioAction> altaLioActions = new ArrayList<>();

            // 安装结束之后要把从开始到安装的所有环节都上报一下
            Collections.addAll(altaLioActions, AltaLioAction.DownloadBegin, AltaLioAction.DownloadOk, AltaLioAction.InstallBegin, altaLioAction);
            reportAggregated(altaLioActions, targetPatchVersion, callBack, extraParam);

        } else if (altaLioAction == AltaLioAction.PatchClear) {

            // 上报补丁被清除的事件
            final List<AltaLioAction> list2 = new ArrayList<>();
            // PatchClear is sent alone and without the duplicate check, so every repeated clear is
            // reported.
            list2.add(altaLioAction);
            reportAggregated(list2, targetPatchVersion, callBack, extraParam);
        } else if (altaLioAction == AltaLioAction.LoadOk || altaLioAction == AltaLioAction.LoadFail) {
            // 补丁加载结果上报, 不需要进行过滤
            final List<AltaLioAction> list2 = new ArrayList<>();
            list2.add(altaLioAction);
            reportAggregated(list2, targetPatchVersion, callBack, extraParam);
        }

    }

}
