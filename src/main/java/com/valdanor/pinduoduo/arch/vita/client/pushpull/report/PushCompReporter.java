/*
 * Sends one analytics event per pushed component through the shared Vita reporter under a single
 * event id. Each event tags the component's normalized id, operation and release status, and adds
 * its version as detail.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.report;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.PushRemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushCompReporter {
    private static final String logTag = "Vita.PullPush.PushCompReporter";
    private static final int eventId = 91148;


    /**
     * An empty list sends nothing; each entry is reported independently, in list order.
     */
    public static void reportAll(@NonNull List<PushRemoteComponentInfo> compList) {
        for (PushRemoteComponentInfo compInfo : compList) {
            reportSingle(compInfo);
        }
    }

    private static void reportSingle(PushRemoteComponentInfo remoteCompInfo) {
        Map<String, String> tagMap = new HashMap<>();
        Map<String, String> detailMap = new HashMap<>();
        tagMap.put("compId", CompIdUtils.normalizeCompId(remoteCompInfo.uniqueName));
        // operation and releaseStatus are converted with String.valueOf because tag values are
        // strings.
        tagMap.put("operation", String.valueOf(remoteCompInfo.operation));
        tagMap.put("releaseStatus", String.valueOf(remoteCompInfo.releaseStatus));
        detailMap.put("version", remoteCompInfo.version);

        Logger.i(logTag, "singleReport, tagMap : %s, stringMap : %s", tagMap, detailMap);
        VitaContext.getVitaReporter().onReport(eventId, tagMap, detailMap, null, null);
    }
}
