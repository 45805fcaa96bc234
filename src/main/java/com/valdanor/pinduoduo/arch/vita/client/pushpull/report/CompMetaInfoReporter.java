/*
 * Reports, for each local component, how it compares with the remote component list from a version
 * check. Each local entry is matched by id against the remote list, and the first match wins.
 * Exactly one of three events is sent per local component: a new version exists, no new version
 * with a local version present, or no new version with no local version. All events go through the
 * shared Vita reporter under one event id.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.client.UpdateComp;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.V3RespCompInfo;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import ts.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompMetaInfoReporter {
    private static final String logTag = "Vita.PullPush.CompMetaInfoResultReporter";
    private static final int eventId = 91128;


    public static void report(@NonNull List<UpdateComp> localComponents, boolean isAutoUpgrade, @NonNull List<V3RespCompInfo> remoteCompList) {
        for (UpdateComp localInfo : localComponents) {
            String currentCompId = localInfo.name;

            // Set when a remote entry has the same id. The inner loop stops at that first match,
            // so later duplicates in the remote list are ignored.
            boolean hasCompInRemote = false;

            for (V3RespCompInfo remoteCompInfo : remoteCompList) {
                if (!StringUtils2.isEqual(currentCompId, remoteCompInfo.compId)) continue;

                hasCompInRemote = true;
                // hasNewVersion decides against the local currentVersion. Without a newer remote
                // version, a matched component is reported through the local-exist event even if
                // currentVersion is empty.
                if (remoteCompInfo.hasNewVersion(localInfo.currentVersion)) {
                    reportNewVersion(remoteCompInfo, isAutoUpgrade);
                } else {
                    reportNoNewVersionLocalExist(currentCompId, localInfo.currentVersion, isAutoUpgrade);
                }
                break;
            }

            // With no remote match, an empty currentVersion routes to the local-not-exist event;
            // otherwise the local version is reported.
            if (!hasCompInRemote) {
                if (StringUtils2.isEmpty(localInfo.currentVersion)) {
                    reportNoNewVersionLocalNotExist(currentCompId, isAutoUpgrade);
                } else {
                    reportNoNewVersionLocalExist(currentCompId, localInfo.currentVersion, isAutoUpgrade);
                }
            }
        }
    }

    private static void reportNewVersion(@NonNull V3RespCompInfo compInfo, boolean isAutoUpgrade) {
        Map<String, String> tagMap = new HashMap<>();
        Map<String, String> detailMap = new HashMap<>();
        tagMap.put("compId", CompIdUtils.normalizeCompId(compInfo.compId));
        tagMap.put("event", "checkNewVersion");
        tagMap.put("autoUpgrade", String.valueOf(isAutoUpgrade));
        // Both the gray and release versions of the remote entry are sent as detail strings.
        detailMap.put("newGrayVersion", compInfo.getGrayVersion());
        detailMap.put("newReleaseVersion", compInfo.getReleaseVersion());
        Logger.i(logTag, "checkNewVersion, tagMap : %s, stringMap : %s", tagMap, detailMap);
        VitaContext.getVitaReporter().onReport(eventId, tagMap, detailMap, null, null);
    }

    private static void reportNoNewVersionLocalNotExist(@NonNull String compId, boolean isAutoUpgrade) {
        Map<String, String> tagMap = new HashMap<>();

        tagMap.put("compId", CompIdUtils.normalizeCompId(compId));
        tagMap.put("event", "checkNoNewVersionLocalNotExist");
        tagMap.put("autoUpgrade", String.valueOf(isAutoUpgrade));

        Logger.i(logTag, "checkNoNewVersionLocalNotExist, tagMap : %s", tagMap);
        VitaContext.getVitaReporter().onReport(eventId, tagMap, null, null, null);
    }

    private static void reportNoNewVersionLocalExist(@NonNull String compId, @Nullable String localVersion, boolean isAutoUpgrade) {
        Map<String, String> tagMap = new HashMap<>();
        Map<String, String> detailMap = new HashMap<>();
        tagMap.put("compId", CompIdUtils.normalizeCompId(compId));
        tagMap.put("event", "checkNoNewVersionLocalExist");
        tagMap.put("autoUpgrade", String.valueOf(isAutoUpgrade));
        // localVersion may be null or empty here and is put into the detail map as is.
        detailMap.put("localVersion", localVersion);
        Logger.i(logTag, "checkNoNewVersionLocalExist, tagMap : %s, stringMap : %s", tagMap, detailMap);
        VitaContext.getVitaReporter().onReport(eventId, tagMap, detailMap, null, null);
    }
}
