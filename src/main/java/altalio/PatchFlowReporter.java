/*
 * Sends patch-flow events to StatReporter under one report id, each with an event name and usually
 * an event_time in milliseconds. Some reports are gated by AbTest flow-control keys, and all
 * reporting methods except reportPatchCount catch and drop their failures. reportPatchCount stores
 * the last reported patch version through KenitSpUtils, so the dex-opt result is sent at most once
 * per version. reportLoadFailedChanged stores the current load result in TinkerConfig so the next
 * call can compare against it. The extras map is shared static state filled through putExtra.
 */
package altalio;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;

import java.util.HashMap;
import java.util.Map;

import app.tinker.TinkerConfig;
import app.utils.ApkArchUtil;
import app.utils.StatReporter;

import com.valdanor.pinduoduo.volantis.kenithelper.PDDKenitHelper;


import xmg.mobilebase.kenit.loader.shareutil.KenitSpUtils;
import xmg.mobilebase.kenit.loader.shareutil.ShareIntentUtil;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitInternals;

/**
 * 补丁流程相关数据上报
 */
public class PatchFlowReporter {
    private static final String TAG = "Kenit.PatchFlowKibanaReporter";

    /**
     * Static map filled by putExtra; a later put with the same key replaces the earlier value.
     */
    public static final Map<String, String> extras = new HashMap<>();

    /**
     * 上报killProcess 进程信息
     */
    public static void reportKillProcess() {
        try {
            // Returns at once, with no log or report, unless the flow-control check for this key
            // passes.
            if (!AbTest.instance().isFlowControl("ab_report_tinker_kill_process_5550", false)) {
                return;
            }

            Logger.i(TAG, "check if Kenit KillProcess");
            StringBuilder clean = new StringBuilder();
            // Every name gets a trailing separator, so processes "a" and "b" give "a;b;"; the
            // second list uses "," instead.
            for (String processName : ShareKenitInternals.getkillAllOtherProcessName()) {
                clean.append(processName).append(";");
            }

            StringBuilder newPatch = new StringBuilder();
            for (String processName : ShareKenitInternals.getkillProcessExceptMainName()) {
                newPatch.append(processName).append(",");
            }
            String cleanPatchKillProcess = clean.toString();
            String loadNewPatchKillProcess = newPatch.toString();

            // Both strings are empty only when neither list had a name, and that case only writes
            // a log line.
            if (TextUtils.isEmpty(cleanPatchKillProcess) && TextUtils.isEmpty(loadNewPatchKillProcess)) {
                Logger.i(TAG, "Kenit didn't KillProcess");
                return;
            }

            Logger.i(TAG, "cleanPatchKillProcess:" + cleanPatchKillProcess);
            Logger.i(TAG, "loadNewPatchKillProcess:" + loadNewPatchKillProcess);

            Map<String, String> strProperties = new HashMap<>();
            strProperties.put("event", "kill_process");
            // Each list is put only when non-empty, so a report may carry one of the two keys or
            // both.
            if (!TextUtils.isEmpty(cleanPatchKillProcess)) {
                strProperties.put("clean_patch_kill_process", cleanPatchKillProcess);
            }
            if (!TextUtils.isEmpty(loadNewPatchKillProcess)) {
                strProperties.put("load_new_patch_kill_process", loadNewPatchKillProcess);
            }
            strProperties.put("apk_arch", ApkArchUtil.getApkArch());

            Map<String, Long> longProperties = new HashMap<>();
            longProperties.put("event_time", System.currentTimeMillis());
            // The string map goes in the third argument position with null in the second, the same
            // layout every report in this class uses.
            StatReporter.report(10295, null, strProperties, longProperties, null);

            Logger.i(TAG, strProperties.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * 每个补丁版本只上报一次 DexOpt 结果
     */
    public static void reportPatchCount(Context context) {
        Logger.i(TAG, "reportAndClearCount");
        TinkerConfig tinkerConfig = TinkerConfig.getInstance();
        // This reads 0 when nothing was stored, so any positive patch version triggers the first
        // report.
        long hadReportVersion = KenitSpUtils.getLong(context, "report_patch_version", 0);
        if (hadReportVersion < tinkerConfig.getPatchVersion()) {
            Logger.i(TAG, "start report");
            // The version is saved before reporting, so a failure inside reportDexOptResult still
            // counts as reported and is not retried. A stored version equal to or above the
            // current one, such as 5 against 5, skips the report.
            KenitSpUtils.putLong(context, "report_patch_version", tinkerConfig.getPatchVersion());
            reportDexOptResult(context);
        }
    }

    /**
     * 上报读取到的补丁配置
     *
     * @param patchInfo 补丁信息
     */
    public static void reportConfigPatch(final PatchUpgradeInfo patchInfo) {
        // A null info sends nothing.
        if (patchInfo == null) {
            return;
        }
        try {
            Map<String, String> strProperties = new HashMap<>();
            strProperties.put("event", "tinkerReadConfigPatch");
            strProperties.put("patch_type", "tinker");
            strProperties.put("patch_version", String.valueOf(patchInfo.patchVersion));
            // patch_id takes the commitId of the info.
            strProperties.put("patch_id", patchInfo.commitId);
            strProperties.put("apk_arch", ApkArchUtil.getApkArch());
            Map<String, Long> longProperties = new HashMap<>();
            longProperties.put("event_time", System.currentTimeMillis());
            StatReporter.report(10295, null, strProperties, longProperties, null);
        } catch (Exception ignored) {
        }
    }

    public static void putExtra(String key, String value) {
        try {
            extras.put(key, value);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 仅仅统计crash类型
     *
     * @param inputParams 额外上报的参数
     */
    public static void reportCrash(Map<String, String> inputParams) {
        try {
            Map<String, String> strProperties = new HashMap<>();
            strProperties.put("event", "tinker_crash");
            // Caller entries are copied after "event" is set, so an input key "event" replaces
            // "tinker_crash". "apk_arch" is written afterwards and always wins over an input
            // value.
            if (inputParams != null && !inputParams.isEmpty()) {
                strProperties.putAll(inputParams);
            }
            strProperties.put("apk_arch", ApkArchUtil.getApkArch());
            Map<String, Long> longProperties = new HashMap<>();
            longProperties.put("event_time", System.currentTimeMillis());
            StatReporter.report(10295, null, strProperties, longProperties, null);

            Logger.i(TAG, strProperties.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * 上次加载成功、本次加载失败时上报, 并保存本次加载结果
     */
    public static void reportLoadFailedChanged(TinkerConfig config, boolean tinkerLoadResult, String patchId, int loadCode) {
        try {
            if (!AbTest.instance().isFlowControl("ab_upgrade_report_loaded_fail_changed", false)) {
                return;
            }
            // The stored result comes from the previous call, and only a change from true to false
            // is reported. For example, stored true with current false reports, while stored false
            // with current false does not.
            boolean loadResult = config.getTinkerLoadResult();
            Logger.i(TAG, "读取数据-->" + loadResult);
            if (loadResult && tinkerLoadResult == false) {
                Map<String, String> strProperties = new HashMap<>();
                strProperties.put("event", "changedLoadFail");
                strProperties.put("patch_type", "tinker");
                strProperties.put("patch_version", String.valueOf(config.getPatchVersion()));
                strProperties.put("patch_id", patchId);
                strProperties.put("loadCode", String.valueOf(loadCode));
                strProperties.put("apk_arch", ApkArchUtil.getApkArch());

                Map<String, Long> longProperties = new HashMap<>();
                longProperties.put("event_time", System.currentTimeMillis());
                StatReporter.report(10295, null, strProperties, longProperties, null);

                Logger.i(TAG, "reportLoadFailedChanged success");
            }
            Logger.i(TAG, "写入数据-->" + tinkerLoadResult);
            // This is saved on every pass through the gate, whether or not a report was sent,
            // unless a step above threw; the next call compares against it.
            config.setTinkerLoadResult(tinkerLoadResult);
        } catch (Exception e) {
            Logger.i(TAG, e.getMessage());
        }
    }

    public static void reportDexOptResult(Context context) {
        try {
            Intent intent = PDDKenitHelper.getApplicationLike().getTinkerResultIntent();
            // With no result intent there is nothing to read, so only a log line is written.
            if (intent == null) {
                Logger.i(TAG, "Report failed");
                return;
            }
            boolean hasPatchOatExist = intent.getBooleanExtra("intent_patch_oat_file_exist", false);
            // -1 is kept when the extra is missing and is sent as the string "-1".
            int hasCheckElf = intent.getIntExtra("intent_patch_oat_file_check_result", -1);

            // 获取PatchVersion
            TinkerConfig config = TinkerConfig.getInstance();
            long patchVersion = config.getPatchVersion();

            Map<String, String> strProperties = new HashMap<>();
            strProperties.put("event", "dex_opt_exist");
            strProperties.put("has_oat", hasPatchOatExist ? "1" : "0");
            strProperties.put("patch_version", String.valueOf(patchVersion));
            strProperties.put("has_check_elf_file", ("" + hasCheckElf));
            strProperties.put("load_patch_result", String.valueOf(ShareIntentUtil.getIntentReturnCode(intent)));

            Map<String, Long> longProperties = new HashMap<>();
            // Either time is -1 when it was never stored.
            longProperties.put("TINKER_PATCH_USE_TIME", KenitSpUtils.getLong(context, "kenit_patch_use_time", -1L));
            longProperties.put("TINKER_OPT_USE_TIME", KenitSpUtils.getLong(context, "kenit_opt_use_time", -1L));
            longProperties.put("create_class_loader_use_time", ShareKenitInternals.createNewClassLoaderCostTime);
            // Process.getStartElapsedRealtime needs API 24, so older systems leave
            // process_use_time out. The value is elapsed milliseconds since process start; for
            // example, a start of 1000 and a current time of 4500 give 3500.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                long appCreateTime = android.os.Process.getStartElapsedRealtime();
                long processUseTime = SystemClock.elapsedRealtime() - appCreateTime;
                longProperties.put("process_use_time", processUseTime);
            }
            StatReporter.report(10295, null, strProperties, longProperties, null);

            Logger.i(TAG, strProperties.toString());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
