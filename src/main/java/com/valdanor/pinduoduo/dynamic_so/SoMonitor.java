/*
 * Sends custom monitoring reports about shared-library handling through the event tracker. Each
 * report builder fills its own tag, timing and extra maps, then calls reportMonitor. That method
 * always adds the build's internal version tag before building and sending the report.
 */
package com.valdanor.pinduoduo.dynamic_so;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.build.BuildInfo;

import app.report4.CustomReport;
import app.tracker.TrackerHolder;

import java.util.HashMap;
import java.util.Map;

public class SoMonitor {
    /**
     * Sends tags and extras with no timings attached.
     */
    public static void reportExtras(@NonNull Map<String, String> tagMap, @Nullable Map<String, String> extras,
            long reportId) {
        reportMonitor(tagMap, null, extras, reportId);
    }

    public static void reportMonitor(@NonNull Map<String, String> tagMap, @Nullable Map<String, Long> timings,
            @Nullable Map<String, String> extras, long reportId) {
        // The caller's tag map is changed in place, so it must be mutable. It also keeps the added
        // entry after the call.
        tagMap.put("internal_version", BuildInfo.versionCodeName);
        CustomReport report = new CustomReport.Builder().withReportId(reportId).withTags(tagMap).withTimings(timings)
                .withExtras(extras).build();
        TrackerHolder.getEventTracker().reportCommon(report);
    }

    /**
     * Each constant carries a fixed integer code, from 1 to 3, in value.
     */
    public enum Status {
        AlreadyMoved(1), SkipBlock(2), SkipBlockAfterMove(3),;
        public final int value;

        Status(int value) {
            this.value = value;
        }
    }

    /**
     * The dir argument is recorded as the "success" tag and finished as "from_init".
     */
    public static void reportSingleUnzip(@NonNull String soName, boolean dir, boolean finished, long spendTime,
            @Nullable String err) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", "single_unzip");
        tags.put("so_name", soName);
        tags.put("success", String.valueOf(dir));
        tags.put("from_init", String.valueOf(finished));
        Map<String, Long> timing = new HashMap<>();
        timing.put("spend_time", spendTime);
        Map<String, String> extras = new HashMap<>();
        // An empty or null err leaves extras as an empty map, not null.
        if (!TextUtils.isEmpty(err)) {
            extras.put("err_msg", err);
        }
        // This shares report id 91478 with fetch and unzip reports, so only the "type" tag tells
        // them apart.
        reportMonitor(tags, timing, extras, 91478L);
    }

    /**
     * The fetch flag selects the type tag: true gives "fetch", false gives "unzip".
     */
    public static void reportSoFetchOrUnzip(@NonNull String soName, boolean fetch, boolean result, long fetchTime,
            @Nullable String err) {
        Map<String, String> tags = new HashMap<>();
        tags.put("type", fetch ? "fetch" : "unzip");
        tags.put("so_name", soName);
        tags.put("success", String.valueOf(result));
        Map<String, Long> timing = new HashMap<>();
        timing.put("spend_time", fetchTime);
        Map<String, String> extras = new HashMap<>();
        if (!TextUtils.isEmpty(err)) {
            extras.put("err_msg", err);
        }
        reportMonitor(tags, timing, extras, 91478L);
    }

    /**
     * Sends no timings, records realMd5 under the component_id extra, and uses its own report id,
     * 91370.
     */
    public static void reportSoReadyVersionBlock(String soName, String realMd5) {
        Map<String, String> tags = new HashMap<>(4);
        tags.put("type", "so_ready_version_block");
        tags.put("so_name", soName);

        Map<String, String> extras = new HashMap<>(4);
        extras.put("component_id", realMd5);

        reportExtras(tags, extras, 91370L);
    }
}
