/*
 * Sends hot-patch analytics events, all gated by a flow-control switch read once when the object
 * is built. reportAction expands each lifecycle action into a start/result pair of events. It also
 * saves the first time each non-load action is seen, so later events can report when that step
 * happened. Load events take their times from the caller's context map instead. A perceive record
 * set by markPerceive is sent on DownloadBegin, and its timestamp becomes the stored transaction
 * id that later events carry, so markPerceive must come before the download for that link to
 * exist.
 */
package com.valdanor.pinduoduo.common_upgrade.report.a;

import android.content.Context;

import com.valdanor.core.ab.AbTest;
import com.valdanor.pinduoduo.basekit.date.DateUtil;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;

import java.util.HashMap;
import java.util.Map;

// 类别：热补丁数据分析上报
public class AnalyzePatchReporter extends BaseAnalyzeReporter {

    public final String tag = "Volantis.CommonAnalyzePatchReporter";
    /**
     * Read once at construction with default false; later changes to the switch do not affect this
     * instance.
     */
    public final boolean enabled = AbTest.instance().isFlowControl("ab_volantis_report_patch_flow_48500", false);

    /**
     * First-seen time in ms per action in the current attempt; it is cleared after an install
     * result.
     */
    public final Map<AltaLioAction, Long> actionTimes = new HashMap<>();

    public AnalyzePatchReporter(Context context) {
        super(context);
    }

    public void reportResourceVersion(long patchVersion) {
        if (!enabled) {
            return;
        }
        long currentTimestamp = System.currentTimeMillis();
        // Skipped when the stored timestamp and now fall on the same day according to DateUtil,
        // which limits version reports to one per such day.
        if (DateUtil.isSameDay(store.getReportPatchVersionTimestamp(), currentTimestamp)) {
            return;
        }

        Map<String, String> reportParams = buildBaseParams(patchVersion);
        reportParams.put("biz_event_time", String.valueOf(System.currentTimeMillis()));
        reportParams.put("resource_version", String.valueOf(patchVersion));
        reportParams.put("event", "report_version");

        // Stored before sending, so the day counts as reported once this point is reached.
        store.setReportPatchVersionTimestamp(currentTimestamp);

        logReport(reportParams);
        sendReport(reportParams);
    }

    public void reportAction(AltaLioAction action, long patchVersion, Map<String, String> context) {
        if (AltaLioAction.LoadOk == action || AltaLioAction.LoadFail == action) {
            reportEvent(AltaLioAction.LoadStart, patchVersion, context);
            reportEvent(action, patchVersion, context);
        } else {
            // Only the first occurrence is kept, so a repeated DownloadBegin keeps its original
            // time.
            if (!actionTimes.containsKey(action)) {
                actionTimes.put(action, System.currentTimeMillis());
            }
            // DownloadBegin sends only the perceive event; download_start itself goes out later,
            // paired with the download result and using the time saved above.
            if (AltaLioAction.DownloadBegin == action) {
                reportPerceive(patchVersion);
            } else if (AltaLioAction.DownloadFail == action || AltaLioAction.DownloadOk == action) {
                // Example: DownloadOk sends download_start with the DownloadBegin time saved
                // earlier (0 if never seen), then download_succ with its own first-seen time.
                reportEvent(AltaLioAction.DownloadBegin, patchVersion, context);
                reportEvent(action, patchVersion, context);
            } else if (AltaLioAction.InstallOk == action || AltaLioAction.InstallFail == action) {
                reportEvent(AltaLioAction.InstallBegin, patchVersion, context);
                reportEvent(action, patchVersion, context);
                // Ends the attempt, so the next download records fresh times.
                actionTimes.clear();
            }
        }
    }

    public final long getActionTime(AltaLioAction action) {
        Long time = actionTimes.get(action);
        // Returns 0 when the action was never recorded.
        return time != null ? time : 0;
    }

    // 执行时间需要根据回调参数传
    public final void reportEvent(AltaLioAction action, long patchVersion, Map<String, String> context) {
        if (!enabled) {
            return;
        }

        String eventName = actionName(action);
        Map<String, String> reportParams = buildBaseParams(patchVersion);
        if (AltaLioAction.LoadOk == action || AltaLioAction.LoadFail == action) {
            // With a null map the time is an empty string; a map without the key yields a null
            // value.
            reportParams.put("biz_event_time", context != null ? context.get("patch_load_end_time") : "");
        } else if (AltaLioAction.LoadStart == action) {
            reportParams.put("biz_event_time", context != null ? context.get("patch_load_start_time") : "");
        } else {
            reportParams.put("biz_event_time", String.valueOf(getActionTime(action)));
        }
        reportParams.put("is_full", "true");
        reportParams.put("is_degrade", "false");
        reportParams.put("event", eventName);
        // The transaction id comes from the store, where reportPerceive last set it.
        reportParams.put("transaction_id", String.valueOf(store.getTransactionId()));

        logReport(reportParams);
        sendReport(reportParams);
    }

    public final void reportPerceive(long patchVersion) {
        // Without a prior markPerceive, nothing is sent.
        if (!enabled || perceiveRecord == null) {
            return;
        }

        // The perceived version replaces the patchVersion argument in resource_version and also
        // updates the resourceVersion field.
        resourceVersion = perceiveRecord.getVersion();
        Map<String, String> reportParams = buildBaseParams(patchVersion);
        // The perceive timestamp becomes the transaction id that later reportEvent calls send.
        store.setTransactionId(perceiveRecord.getTimestamp());
        reportParams.put("event", "perceive_version");
        reportParams.put("transaction_id", String.valueOf(perceiveRecord.getTimestamp()));
        reportParams.put("resource_version", String.valueOf(resourceVersion));
        reportParams.put("biz_event_time", String.valueOf(perceiveRecord.getTimestamp()));
        logReport(reportParams);
        sendReport(reportParams);
    }


    /**
     * Each call returns a new map that callers add event-specific keys to.
     */
    public final Map<String, String> buildBaseParams(long patchVersion) {
        Map<String, String> baseParams = new HashMap<>();
        baseParams.put("resource_type", "hotpatch");
        baseParams.put("data_version", "0.0.1");
        baseParams.put("resource_id", "0");
        baseParams.put("resource_version", String.valueOf(patchVersion));
        return baseParams;
    }


    @Override
    public String getTag() {
        return tag;
    }

    public void markPerceive(long patchVersion) {
        // Each call overwrites the record, so only the latest version and time are kept.
        perceiveRecord = new VersionRecord(System.currentTimeMillis(), patchVersion);
    }
}
