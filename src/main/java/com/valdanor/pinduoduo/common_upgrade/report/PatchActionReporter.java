/*
 * Turns one hot-patch lifecycle action into a batch of action codes and posts them through
 * BatchReportSender. report picks the earlier steps to send with the action. A download failure
 * goes with a download start, an install result with download start, download success and install
 * start, and a clear or load result goes alone. For download failures and install results,
 * shouldReport first checks a persisted record of codes already sent for the target patch version,
 * so while the flow-control switch is on each of those codes is reported once per version.
 * sendBatch adds the build commit id and the caller's "patch_type" value before sending.
 */
package com.valdanor.pinduoduo.common_upgrade.report;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.common_upgrade.report.b.BatchReportSender;

import buildinfo.BuildInfo;
import app.upgrade.patch.UpgradeConfig;
import app.foundation.Foundation;
import app.model2.PatchInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// 类别：热补丁上报
public class PatchActionReporter {

    public final Context context;
    public final BatchReportSender sender;

    public PatchActionReporter(Context context) {
        this.context = context;
        sender = new BatchReportSender(context);
    }

    /**
     * Inside this method "context" is the caller's map, because the parameter shadows the field.
     * Any action outside the handled branches, or one that shouldReport rejects, returns without
     * sending and without calling the callback.
     */
    public void report(AltaLioAction action, long toPatchVersion, QuickCall.Callback2<Void> callback, Map<String, String> context) {
        Logger.i("VolantisReporter", "reportVolantis aggregation reporting altaLioAction.code: " + action.code);
        if (AltaLioAction.DownloadFail == action) {
            if (!shouldReport(action, toPatchVersion)) {
                return;
            }
            List<AltaLioAction> actions = new ArrayList<>();
            // Example: DownloadFail for version 12 sends [DownloadBegin, DownloadFail], so the
            // batch carries the implied start step with the failure.
            Collections.addAll(actions, AltaLioAction.DownloadBegin, action);
            sendBatch(actions, toPatchVersion, callback, context);
        } else if (AltaLioAction.InstallOk == action || AltaLioAction.InstallFail == action) {
            // Only the final action's code is checked and recorded; the implied earlier steps are
            // added to the batch without any record check.
            if (!shouldReport(action, toPatchVersion)) {
                return;
            }
            // 标准流程安装成功或者失败
            List<AltaLioAction> actions = new ArrayList<>();
            Collections.addAll(actions, AltaLioAction.DownloadBegin, AltaLioAction.DownloadOk, AltaLioAction.InstallBegin, action);
            sendBatch(actions, toPatchVersion, callback, context);
        } else if (AltaLioAction.PatchClear == action || AltaLioAction.LoadOk == action || AltaLioAction.LoadFail == action) {
            // 补丁清理、加载成功、加载失败上报
            List<AltaLioAction> actions = new ArrayList<>();
            // These three skip shouldReport, so repeated calls send repeated batches.
            actions.add(action);
            sendBatch(actions, toPatchVersion, callback, context);
        }
    }

    /**
     * A null context map is allowed and leaves the type parameter null.
     */
    public final void sendBatch(List<AltaLioAction> actions, long toPatchVersion, QuickCall.Callback2<Void> callback, Map<String, String> context) {
        // Uses the field this.context, since the parameter named context is the map.
        String commitId = BuildInfo.getInstance(this.context).getCommitId();
        String patchType = null;
        if(context!=null){
            patchType = context.get("patch_type");
        }
        sender.send(actions, commitId, toPatchVersion, patchType,callback);
    }

    /**
     * 判断是否需要上报
     */
    public boolean shouldReport(AltaLioAction action, long toPatchVersion) {
        // True means send. Any exception, such as a JSON parse error, falls to the catch and
        // returns true, so errors lean toward reporting.
        try {
            // When the switch is off (its default argument is true), no record is read or written
            // and every call reports.
            if (!AbTest.instance().isFlowControl("ab_check_tinker_patch_action_5160", true)) {
                return true;
            }

            UpgradeConfig config = UpgradeConfig.getInstance();
            Gson gson = Foundation.getInstance().getNetworkProvider().getGsonProvider().get();
            // The record is a PatchInfo stored as JSON in UpgradeConfig; an empty string or the
            // literal text "null" is treated as no record.
            String json = config.getPatchRecord();
            PatchInfo patchInfo = null;
            if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
                patchInfo = gson.fromJson(json, PatchInfo.class);
                Logger.i("VolantisReporter", "读取数据："+json);
            }
            if (patchInfo == null) {
                patchInfo = new PatchInfo();
                Logger.i("VolantisReporter", "没有记录过PAT上报数据");
            }
            // A new target version resets the record. Example: the stored version is 11 with some
            // codes, and a call for 12 with InstallOk sets the version to 12, leaves only
            // InstallOk's code in the list, persists it and returns true.
            if (patchInfo.getPatchVersion() != toPatchVersion) {
                patchInfo.setPatchVersion(toPatchVersion);
                patchInfo.getReportActionRecords().clear();
                patchInfo.getReportActionRecords().add(action.code);
                config.setPatchRecord(gson.toJson(patchInfo));
                Logger.i("VolantisReporter", "PAT版本存在更新，code："+action.code);
                return true;
            }
            // Same version with the code already recorded returns false, so a second InstallFail
            // for version 12 is suppressed.
            if (patchInfo.getReportActionRecords().contains(action.code)) {
                Logger.i("VolantisReporter", "已经上报过不需要再次上报"+action.code);
                return false;
            }
            Logger.i("VolantisReporter", "还没有上报过"+action.code);
            // The code is recorded and persisted before returning true, so it counts as reported
            // once this point is reached, whatever happens to the send.
            patchInfo.getReportActionRecords().add(action.code);
            config.setPatchRecord(gson.toJson(patchInfo));
            return true;

        } catch (Exception e) {
            Logger.i("VolantisReporter", "checkPatchAction failed " + e.getMessage());
            return true;
        }
    }
}
