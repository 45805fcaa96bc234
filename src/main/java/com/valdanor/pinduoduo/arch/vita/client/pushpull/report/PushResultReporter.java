/*
 * Reports the outcome of a push by comparing sequence numbers. The local user sequence and the one
 * carried by the push response are sent as numeric metrics, tagged valid or not. Events go under
 * one event id through the shared Vita reporter.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.report;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.PushRemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.PushResp;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;

import java.util.HashMap;
import java.util.Map;

public class PushResultReporter {
    private static final String logTag = "Vita.PullPush.PushResultReporter";
    private static final int eventId = 91153;

    /**
     * Every call reports a valid push, and the response is used only for its user sequence. For
     * example, local 41 and push 42 yield isValid true with both numbers.
     */
    public static void reportPushResult(long localUserSeq, @NonNull PushResp pushResp) {
        reportPushSuccess(localUserSeq, pushResp.getUserSeq());
    }

    private static void reportPushSuccess(long localUserSeq, long pushUserSeq) {
        Map<String, String> tagMap = new HashMap<>();
        Map<String, Long> longMap = new HashMap<>();

        tagMap.put("isValid", "true");

        longMap.put("localUserSeq", localUserSeq);
        longMap.put("pushUserSeq", pushUserSeq);

        Logger.i(logTag, "reportPushSuccess, tagMap : %s, longMap : %s", tagMap, longMap);
        VitaContext.getVitaReporter().onReport(eventId, tagMap, null, null, longMap);
    }

    /**
     * Builds a per-component event with the normalized id, operation, release status and version
     * detail, under the same event id as the sequence reports.
     */
    private static void reportPushCompInfo(@NonNull PushRemoteComponentInfo compInfo) {
        Map<String, String> tagMap = new HashMap<>();
        Map<String, String> detailMap = new HashMap<>();
        tagMap.put("compId", CompIdUtils.normalizeCompId(compInfo.uniqueName));
        tagMap.put("operation", String.valueOf(compInfo.operation));
        tagMap.put("releaseStatus", String.valueOf(compInfo.releaseStatus));
        detailMap.put("version", compInfo.version);
        Logger.i(logTag, "reportPushCompInfo, tagMap : %s, stringMap : %s", tagMap, detailMap);
        VitaContext.getVitaReporter().onReport(eventId, tagMap, detailMap, null, null);
    }

    /**
     * Public counterpart to reportPushSuccess, tagged with isValid false; the caller decides when
     * the sequences make a push invalid.
     */
    public static void reportPushUpdateFailure(long localUserSeq, long pushUserSeq) {
        Map<String, String> tagMap = new HashMap<>();
        Map<String, Long> longMap = new HashMap<>();
        tagMap.put("isValid", "false");

        longMap.put("localUserSeq", localUserSeq);
        longMap.put("pushUserSeq", pushUserSeq);

        Logger.i(logTag, "reportPushUpdateFailure, tagMap : %s, longMap : %s", tagMap, longMap);
        VitaContext.getVitaReporter().onReport(eventId, tagMap, null, null, longMap);
    }
}
