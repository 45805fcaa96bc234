/*
 * Builds telemetry maps for component updates, first hits, patch moves and deletions, and hands
 * them to a reporter. Most methods fetch the reporter from VitaContext and silently return when
 * there is none. They then assemble tag, extra, field and duration maps with MapBuilder2 and call
 * IVitaReporter.onReport. Deletion reports go through IrisContextHolder.report and also write a
 * log line. Every component id that is reported passes through CompIdUtils.normalizeCompId, so ids
 * on its ignore list appear only as digests.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import android.app.PddActivityThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.IConfigCenter;
import com.valdanor.pinduoduo.arch.vita.VitaManager.IVitaReporter;
import com.valdanor.pinduoduo.arch.vita.constants.VitaConstants;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.inner.VitaDownload;
import com.valdanor.pinduoduo.arch.vita.inner.VitaDownload.PatchType;
import com.valdanor.pinduoduo.arch.vita.model.CompDownloadInfo;
import com.valdanor.pinduoduo.basekit.commonutil.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApmReporter {
    private static final String LOG_TAG = "Vita.ApmTool";

    /**
     * Builds a new map on each call, pairing each step name with a weight of either 100.0 or 50.0.
     */
    public static Map<String, Double> getStepWeights() {
        return MapBuilder2.<Double>of("vt_local_extra", 100.0)
                .put("vt_check_update", 50.0)
                .put("vt_download", 50.0)
                .put("vt_patch", 50.0)
                .put("vt_verify_sign", 50.0)
                .put("vt_lock_file", 100.0)
                .put("vt_clean_dir", 100.0)
                .put("vt_patch_process", 50.0)
                .put("vt_patch_retry", 50.0)
            .build();
    }

    /**
     * Reports one update outcome for a component. A null code or info, or a missing reporter,
     * sends nothing. The patch type drives three values: the compressType tag, the isDiff tag and
     * the is_full extra. Sizes and timings come straight from fields on info.
     */
    public static void reportComponentUpdateStatus(VitaConstants.ReportPatchCode code, CompDownloadInfo info) {
        if (info == null || code == null) {
            return;
        }

        IVitaReporter reporter = getReporter();
        if (reporter == null) {
            return;
        }

        // The patch type is taken from info together with its downloading meta's patch info. Both
        // info.downloadingMeta and info.remoteInfo are read without null checks.
        PatchType patchType = VitaDownload.getPatchType(info, info.downloadingMeta.patchInfo);

        String compressType;
        // For example, Z7_DIFF gives compressType "7z", isDiff "true" and is_full "false", while
        // BR_FULL gives "br", "false" and "true".
        if (patchType == PatchType.BR_DIFF || patchType == PatchType.BR_FULL) {
            compressType = "br";
        } else if (patchType == PatchType.Z7_DIFF || patchType == PatchType.Z7_FULL) {
            compressType = "7z";
        } else {
            // Every other patch type falls back to "zip", including ZIP_DIFF and ZIP_FULL.
            compressType = "zip";
        }

        MapBuilder2<String> tagsBuilder = MapBuilder2.of("eventType", code.name)
                .put("componentId", CompIdUtils.normalizeCompId(info.remoteInfo.uniqueName))
                .put("isDiff", String.valueOf(patchType == PatchType.BR_DIFF || patchType == PatchType.Z7_DIFF
                        || patchType == PatchType.ZIP_DIFF))
                .put("compressType", compressType)
                .put("verifySignResult", String.valueOf(info.verifySignResult))
                .put("isSupportZipDiff", String.valueOf(info.isSupportZipDiff))
                .put("isZipDiffPackage", String.valueOf(info.isZipDiffPackage))
                .put("processName",
                        AppUtils.getProcessName(PddActivityThread.currentApplication().getApplicationContext()))
                .put("isFileSeparatePatchCompId", String.valueOf(
                        VitaContext.getFileSeparatePatchManager().isFileSeparate(info.remoteInfo.uniqueName)
                ));
        // The zipDiffFiles tag is added only when the string is non-empty, so most reports omit
        // it.
        if (!TextUtils.isEmpty(info.zipDiffFiles)) {
            tagsBuilder.put("zipDiffFiles", info.zipDiffFiles);
        }
        Map<String, String> tags = tagsBuilder.build();

        Map<String, Float> fields = MapBuilder2.<Float>of("downloadSize", Float.valueOf(info.downloadSize)).build();
        // verifySignSize goes into the durations map alongside the timing values.
        Map<String, Long> durations = MapBuilder2.<Long>of("downloadTime", info.downloadTime)
                .put("decryptTime", info.decryptTime)
                .put("decompressTime", info.decompressTime)
                .put("verifySignSize", info.verifySignSize)
                .put("verifySignTime", info.verifySignTime)
                .put("patchTime", info.patchTime)
                .put("patchUpgradeTime", info.patchUpgradeTime)
                .build();

        // These status and security values are serialized to a single JSON string and sent as the
        // "ext" extra entry.
        Map<String, String> ext = MapBuilder2.of("status", String.valueOf(code.value))
                .put("patch_type", String.valueOf(patchType.id))
                .put("security_level", String.valueOf(info.remoteInfo.securityLevel))
                .put("security_version", String.valueOf(VitaContext.getVitaCipher().getVersion()))
                .build();

        // The extras start from the shared component resource fields, and event-specific entries
        // are layered on top of them.
        reporter.onReport("component_update_status", tags, buildComponentResource(info)
                        .put("event", code.name)
                        .put("old_version", info.localVersion)
                        .put("is_full", String.valueOf(patchType == PatchType.BR_FULL || patchType == PatchType.Z7_FULL || patchType == PatchType.ZIP_FULL))
                        .put("is_degrade", String.valueOf(info.isDegrade))
                        .put("downloadUrl", info.downloadUrl)
                        .put("isFrag", String.valueOf(info.isFrag))
                        .put("ext", VitaJsonUtil.toJson(ext))
                        .build(),
                fields, durations);
    }

    /**
     * Sends one "perceive_version" event for each non-null info, with no tags, fields or
     * durations. A null or empty list sends nothing. The reporter is looked up again for each
     * element, so when it is missing every element is skipped.
     */
    public static void reportPerceiveVersions(List<CompDownloadInfo> infos) {
        if (infos != null && infos.size() > 0) {
            for (CompDownloadInfo info : infos) {
                if (info == null) {
                    continue;
                }

                IVitaReporter reporter = getReporter();
                if (reporter == null) {
                    continue;
                }

                reporter.onReport("component_update_status", null, buildComponentResource(info)
                                .put("event", "perceive_version")
                                .build(),
                        null, null);
            }
        }
    }

    @NonNull
    private static MapBuilder2<String> buildComponentResource(@NonNull CompDownloadInfo info) {
        return MapBuilder2.of("resource_type", "component")
                .put("resource_id", CompIdUtils.normalizeCompId(info.remoteInfo.uniqueName))
                .put("resource_version", info.remoteInfo.version)
                .put("data_version", "0.0.1");
    }

    /**
     * Unlike the other reports, this one goes through IrisContextHolder and does not check for a
     * reporter. The size is divided by 1024 before it is sent, so 2048 is reported as 2.0.
     */
    public static void reportDeleteComponentByKey(String compKey, long size, String version,
                                                  @NonNull String type) {
        Map<String, String> tags = new HashMap();
        Map<String, String> extra = new HashMap<>();
        Map<String, Float> values = new HashMap<>();

        tags.put("compId", CompIdUtils.normalizeCompId(compKey));
        tags.put("type", type);

        values.put("size", Float.valueOf(size / 1024.0F));

        extra.put("version", version);

        IrisContextHolder.report("deletableManualComponents",
                tags, extra, values, null);
        // The log line shows the raw compKey, while the report carries the normalized id.
        Logger.i(LOG_TAG,
                "report delete component info, compKey=%s version=%s size=%d", compKey, version,
                size);
    }

    /**
     * Same report as the keyed variant, but there is no compId tag and the directory name goes
     * into the extras instead.
     */
    public static void reportDeleteComponentByDir(String dirName, long size, @NonNull String type) {
        Map<String, String> tags = new HashMap();
        Map<String, String> extra = new HashMap<>();
        Map<String, Float> values = new HashMap<>();

        tags.put("type", type);
        extra.put("dirName", dirName);
        values.put("size", Float.valueOf(size / 1024.0F));

        IrisContextHolder.report("deletableManualComponents",
                tags, extra, values, null);

        Logger.i(LOG_TAG, "report delete component info, dirName=%s size=%d", dirName, size);
    }

    public static String getConfigValue(@NonNull String configKey, @Nullable String defValue) {
        // The config center is consulted only when this AB flag passes, with true as the flag's
        // default. Otherwise the caller's default comes back unchanged.
        if (!AbTest.instance().isFlowControl("ab_vita_clean_comp_5890", true)) {
            return defValue;
        }

        IConfigCenter configCenter = VitaContext.getConfigCenter();
        if (configCenter == null) {
            return defValue;
        }
        return configCenter.getExpValue(configKey, defValue);
    }

    /**
     * Reports whether a component's first access was a hit. A null relativePath is sent as an
     * empty string. The duration travels under firstLoadTime in the last map. The device option
     * value is read through getConfigValue, so it is "0" whenever the AB gate or the config center
     * is unavailable.
     */
    public static void reportFirstHit(String compId, boolean isHit, String relativePath, String version,
                                      long duration, boolean isFetching) {
        IVitaReporter reporter = getReporter();
        if (reporter == null) {
            return;
        }

        reporter.onReport("firstHit",
            MapBuilder2.of("compId", CompIdUtils.normalizeCompId(compId))
                .put("hit", String.valueOf(isHit))
                .put("isSo", String.valueOf(isSoComponent(compId)))
                .put("isFetching", String.valueOf(isFetching))
                .put("processName", AppUtils.getProcessName(PddActivityThread.currentApplication().getApplicationContext()))
                .put("deviceOptExpValue",
                    getConfigValue("ab_storage_low_system_device_opt", "0"))
                .build(),
            MapBuilder2.of("relativePath", relativePath == null ? "" : relativePath)
                .put("version", version)
                .build(),
            null,
            MapBuilder2.of("firstLoadTime", duration).build());
    }

    /**
     * Returns true only for ids that start with one of the two prefixes. Null or empty ids return
     * false.
     */
    private static boolean isSoComponent(String compId) {
        if (TextUtils.isEmpty(compId)) {
            return false;
        }

        if (compId.startsWith("com.valdanor.pinduoduo.v64")
                || compId.startsWith("com.valdanor.pinduoduo.v7a")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * updateResult becomes a tag only when it is non-empty. It is added to the map after build(),
     * so the map MapBuilder2 returns must be mutable.
     */
    public static void reportFileSeparatePatch(VitaConstants.ReportPatchCode code, String compId,
                                               String updateResult, String errorMsg, long duration) {
        IVitaReporter reporter = getReporter();
        if (reporter == null) {
            return;
        }

        Map<String, String> tags = MapBuilder2.of("eventType", code.name)
                .put("componentId", CompIdUtils.normalizeCompId(compId))
                .build();
        if (!TextUtils.isEmpty(updateResult)) {
            tags.put("updateResult", updateResult);
        }

        reporter.onReport("file_sep_patch", tags, MapBuilder2.<String>of("errorMsg", errorMsg).build(),
                null, MapBuilder2.<Long>of("costTime", duration).build());
    }

    /**
     * Mirrors reportFileSeparatePatch but also tags isSo and reports under "move_comp_patch".
     */
    public static void reportMoveDiffPatch(VitaConstants.ReportMoveDiffCode code, String compId,
                                           String updateResult, String errorMsg, long duration) {
        IVitaReporter reporter = getReporter();
        if (reporter == null) {
            return;
        }

        Map<String, String> tags = MapBuilder2.of("eventType", code.name)
            .put("componentId", CompIdUtils.normalizeCompId(compId))
            .put("isSo", String.valueOf(isSoComponent(compId)))
            .build();
        if (!TextUtils.isEmpty(updateResult)) {
            tags.put("updateResult", updateResult);
        }

        reporter.onReport("move_comp_patch", tags, MapBuilder2.<String>of("errorMsg", errorMsg)
                .build(),
            null, MapBuilder2.<Long>of("costTime", duration).build());
    }

    @Nullable
    private static IVitaReporter getReporter() {
        return VitaContext.getVitaReporter();
    }
}
