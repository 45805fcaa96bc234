/*
 * Turns one component-fetch outcome into a custom metrics report with string tags, optional extras
 * and a single duration timing, then hands it to the shared event tracker.
 */
package report;

import android.text.TextUtils;

import com.valdanor.pinduoduo.arch.vita.IFetcherListener;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import app.tracker.TrackerHolder;

import app.report4.CustomReport;

import com.valdanor.pinduoduo.effect.e_component.utils.TagUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * pmm 信息上报
 *
 */
@Domain(author = "李华")
public class PmmReporter {
    public static final String TAG = TagUtils.buildTag("PMMReport");

    public static void reportPmm(String compId, IFetcherListener.UpdateResult result, String errorMsg, long fetchDuration, boolean isImmediate, boolean isAllowBackgroundDownload, String bizType) throws Exception {
        Map<String, Long> timings = new HashMap<>();
        timings.put("duration", fetchDuration);
        Map<String, String> extras = new HashMap<>();
        Map<String, String> tags = new HashMap<>();
        tags.put("compId", compId);
        // result must be non-null; calling name() on null throws NullPointerException before
        // anything is reported.
        tags.put("updateResult", result.name());
        if (bizType != null) {
            tags.put("bizType", bizType);
        }
        tags.put("isImmediate", String.valueOf(isImmediate));
        tags.put("isAllowBackgroundDownload", String.valueOf(isAllowBackgroundDownload));
        // errorMsg goes into extras only when non-null and non-empty, while a null bizType is
        // simply left out of the tags.
        if (!TextUtils.isEmpty(errorMsg)) {
            extras.put("errorMsg", errorMsg);
        }
        // Tags hold strings only, so both booleans are stored as "true" or "false"; fetchDuration
        // is the report's sole timing.
        CustomReport pmmReport = new CustomReport.Builder()
                .withReportId(90121L)
                .withTags(tags)
                .withExtras(extras)
                .withTimings(timings)
                .build();
        TrackerHolder.getEventTracker().reportCommon(pmmReport);
        String logMessage = "pmmReport() called with: compId = [" + compId + "], result = [" + result + "], errorMsg = [" + errorMsg + "], fetchDuration = [" + fetchDuration + "], isImmediate = [" + isImmediate + "], isAllowBackgroundDownload = [" + isAllowBackgroundDownload + "], bizType = [" + bizType + "]";
    }
}
