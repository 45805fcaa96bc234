/*
 * Builds one stat report for a patch action. It gathers build, device, process and patch-state
 * fields into a string map and a long map, sends both through StatReporter, then tells
 * PatchActionTracker that the action was reported. The tracker supplies the event name, error type
 * and cost time for the action.
 */
package altalio;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.valdanor.pinduoduo.basekit.commonutil.AppUtils;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;

import java.util.HashMap;
import java.util.Map;

import app.foundation.Foundation;
import app.utils.ApkArchUtil;
import app.utils.StatReporter;

import com.valdanor.pinduoduo.volantis.kenithelper.PDDKenitHelper;
import com.valdanor.pinduoduo.volantis.kenithelper.report.PatchActionTracker;

import buildinfo.BuildInfo;

import xmg.mobilebase.kenit.loader.shareutil.ShareKenitInternals;

public class PatchActionReporter {
    public static void reportPatchEvent(Context context, AltaLioAction action, long patchVersion, boolean isMainThread, boolean hasInterrupt) {
        String event = PatchActionTracker.getEventName(action);
        // This check runs after the event lookup; with no context nothing is sent and the tracker
        // is not told.
        if (context == null) {
            return;
        }
        // An action with no event name, or a patch version of zero or below, sends nothing. For
        // example, patchVersion 0 returns here and onReported is skipped.
        if (TextUtils.isEmpty(event) || patchVersion <= 0) {
            return;
        }
        Map<String, String> strParams = new HashMap<>();
        strParams.put("event", event);
        strParams.put("commit_id", BuildInfo.getInstance(context).getCommitId());
        strParams.put("apk_arch", ApkArchUtil.getApkArch());
        strParams.put("patch_version", String.valueOf(patchVersion));
        strParams.put("download_patch_version", String.valueOf(ShareKenitInternals.getDownloadPatchVersion(context)));
        int patchSeq = ShareKenitInternals.getPatchSeqWithSharedPreferences(context);
        // A sequence of zero or below is left out of the report.
        if (patchSeq > 0) {
            strParams.put("patch_seq", String.valueOf(patchSeq));
        }
        strParams.put("process_name", AppUtils.getProcessName(context));
        strParams.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        strParams.put("manufacturer", Build.MANUFACTURER);
        // The flag is inverted, so a call from the main thread reports background as "false".
        strParams.put("background", String.valueOf(!isMainThread));
        strParams.put("internal_no", String.valueOf(Foundation.getInstance().getTools().getInternalNo()));
        strParams.put("has_interrupt", String.valueOf(hasInterrupt));
        strParams.put("has_dex2oat", String.valueOf(PDDKenitHelper.isPatchOatFileExist()));
        // 报错日志增加错误类型信息
        String errorType = PatchActionTracker.getErrorType(action);
        if (!TextUtils.isEmpty(errorType)) {
            strParams.put("error_type", errorType);
        }

        Map<String, Long> longParams = new HashMap<>();
        // 操作耗时
        long costTime = PatchActionTracker.getCostTime(action);
        // Only a positive cost time is sent; zero leaves cost_time out.
        if (costTime > 0) {
            longParams.put("cost_time", costTime);
        }
        StatReporter.report(91107, strParams, null, longParams, null);
        // This runs only after the report call, so every early return above leaves the tracker's
        // state for this action untouched.
        PatchActionTracker.onReported(action);
    }
}
