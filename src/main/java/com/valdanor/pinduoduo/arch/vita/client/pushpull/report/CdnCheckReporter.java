/*
 * Turns a CDN check response into one analytics event per component. reportCheckResults first
 * folds the per-entry results into maps keyed by component id. It then reports each id once,
 * either as a success with its build number or as a failure with the last error code seen. All
 * events go through the shared Vita reporter under one event id.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.report;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.cdn.CDNCheckResp;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import ts.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class CdnCheckReporter {
    private static final String logTag = "Vita.PullPush.CDNCheckResultReporter";

    private static final int eventId = 91154;

    private static final String invalidVersion = "INVALID_VERSION";

    public static void reportCheckResults(@NonNull CDNCheckResp resp, boolean autoUpgrade) {
        // compId2BuildNoMap holds either an allowed build number or the marker invalidVersion.
        // compId2CodeMap keeps the latest error code of a disallowed entry for each id.
        Map<String, String> compId2BuildNoMap = new HashMap<>();
        Map<String, Integer> compId2CodeMap = new HashMap<>();

        for (CDNCheckResp.CDNCheckCompResult compResult : resp.objectList) {
            if (!compResult.allowDownload) {
                String buildNo = compId2BuildNoMap.get(compResult.compId);
                // A disallowed entry marks the id invalid only when no allowed build was recorded
                // before it. For example, allowed build 120 followed by a disallowed entry keeps
                // 120. Disallowed followed by allowed 120 also ends with 120, because the allowed
                // branch always overwrites.
                if (StringUtils2.isEmpty(buildNo)
                        || StringUtils2.isEqual(invalidVersion, buildNo)) {
                    compId2BuildNoMap.put(compResult.compId, invalidVersion);
                }

                compId2CodeMap.put(compResult.compId, compResult.code);

                Logger.i(logTag, "comp : %s, buildNo : %s, is not allowed download, errorCode = %s",
                        compResult.compId, compResult.buildNo, compResult.code);
                continue;
            } else {
                compId2BuildNoMap.put(compResult.compId, compResult.buildNo);
            }
        }

        for (String compId : compId2BuildNoMap.keySet()) {
            String buildNo = compId2BuildNoMap.get(compId);
            if (StringUtils2.isEqual(buildNo, invalidVersion)) {
                // A missing code is reported as -1.
                Integer code = compId2CodeMap.get(compId);
                reportFailure(compId, code == null ? -1 : code, autoUpgrade);
            } else {
                reportSuccess(compId, buildNo, autoUpgrade);
            }
        }
    }

    private static void reportSuccess(@NonNull String compId, @NonNull String buildNo, boolean autoUpgrade) {
        Map<String, String> tagMap = new HashMap<>();
        Map<String, Long> longMap = new HashMap<>();
        tagMap.put("compId", CompIdUtils.normalizeCompId(compId));
        tagMap.put("isAllow", "true");
        tagMap.put("autoUpgrade", String.valueOf(autoUpgrade));

        // buildNo is parsed as a long. If parsing fails, the event is still sent, just without the
        // buildNo metric.
        try {
            longMap.put("buildNo", Long.valueOf(buildNo));
        } catch (Exception e) {
            Logger.e(logTag, "exception : %s", e);
        }

        Logger.i(logTag, "reportSuccess, tagMap : %s, longMap = %s", tagMap, longMap);
        VitaContext.getVitaReporter().onReport(eventId, tagMap, null, null, longMap);
    }

    private static void reportFailure(@NonNull String compId, long code, boolean autoUpgrade) {
        Map<String, String> tagMap = new HashMap<>();
        Map<String, Long> longMap = new HashMap<>();
        tagMap.put("compId", CompIdUtils.normalizeCompId(compId));
        tagMap.put("isAllow", "false");
        tagMap.put("autoUpgrade", String.valueOf(autoUpgrade));

        longMap.put("checkCode", code);

        Logger.i(logTag, "reportFailure, tagMap : %s, longMap = %s", tagMap, longMap);
        VitaContext.getVitaReporter().onReport(eventId, tagMap, null, null, longMap);
    }
}
