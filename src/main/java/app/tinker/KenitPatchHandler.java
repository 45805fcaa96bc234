/*
 * Runs the patch lifecycle for the TINKER patch type on top of CommonPatchHandler. mKvLocalStore
 * persistently holds the applied patch version, the version being installed, a mark version for
 * install-begin reports, and two JSON retry records; ShareKenitInternals receives the values the
 * loader reads. installPatch records the version being installed, and patchComplete later promotes
 * it or counts an install failure. onDestroy compares the loader's status with the stored version,
 * counts load failures and reports the load result once per patch file md5. Both failure counters
 * are kept per patch version and restart at 1 when the version changes.
 */
package app.tinker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.common_upgrade.PatchType;
import com.valdanor.pinduoduo.common_upgrade.handler.CommonPatchHandler;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import com.valdanor.pinduoduo.volantis.kenithelper.PDDKenitHelper;
import com.valdanor.pinduoduo.volantis.kenithelper.patch.PatchHelper;
import loadstate.LoadStateHelper;
import altalio.PatchActionReporter;
import altalio.PatchFlowReporter;
import trigger.TriggerManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import xmg.mobilebase.core.base_annotation.ApiSingle;
import xmg.mobilebase.kenit.lib.util.KenitUtil;
import xmg.mobilebase.kenit.loader.shareutil.ShareKenitInternals;
import xmg.mobilebase.kenit.loader.shareutil.ShareLoadReport;

public class KenitPatchHandler extends CommonPatchHandler {
    private static final String TAG = "Upgrade.VolantisKenitPatch";
    /**
     * Single shared handler created by getInstance; it holds a Context, which is why the
     * static-field lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static KenitPatchHandler instance;
    /**
     * Persistent store behind every version and retry decision in this class; its values outlive
     * the process, unlike the two flags below.
     */
    public final TinkerConfig mKvLocalStore = new TinkerConfig();
    /**
     * Set by initPatch; while true, onDestroy neither counts load failures nor sends the
     * load-failed-changed report.
     */
    public boolean upgrading;
    /**
     * Set only by a successful patchComplete and kept in memory only; once true,
     * handleTinkerLoadFailed returns at once for the rest of the process.
     */
    public boolean kenitInstalled = false;

    public KenitPatchHandler(Context context) {
        super(context);
    }

    /**
     * Double-checked creation: the Context passed on the first call builds the instance, and
     * contexts passed later are ignored.
     */
    @ApiSingle
    public static KenitPatchHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (KenitPatchHandler.class) {
                if (instance == null) {
                    instance = new KenitPatchHandler(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onPatchDownloadStart(@NonNull PatchUpgradeInfo info) {
        // Seeds the preferences the loader reads: sequence, download version and, keyed by md5,
        // whether to apply in all processes, true when applyProcess is 0; the (int) cast keeps
        // only the low 32 bits of patchVersion.
        ShareKenitInternals.setPatchSeqWithSharedPreferences(context, info.patchSeq);
        ShareKenitInternals.setDownloadPatchVersion(context, (int) info.patchVersion);
        ShareKenitInternals.setApplyAllProcessWithSharedPreferences(context, info.md5,
                info.applyProcess == 0);
        TriggerManager.getInstance().setTrigger(info.trigger);
    }

    /**
     * Rolls back by zeroing the applied version and forgetting the in-progress one, then
     * reinitialises the loader helper.
     */
    @Override
    public void rollbackPatch(long version) {
        mKvLocalStore.setPatchVersion(0L);
        mKvLocalStore.clearPatchingVersion();
        PDDKenitHelper.initKenit(context);
    }

    /**
     * Counts load failures of one patch version in a JSON record with patchVersion and
     * failedCount. The stored patch version is reset to 0 on the first failure, on a version
     * change, and while the count stays below the configured limit. With the default limit of 5,
     * failures 1 to 4 reset it and from the fifth on it is left in place.
     */
    public final void handleTinkerLoadFailed(long patchVersion) {
        Logger.i(TAG, "[handleTinkerLoadFailed] patch load failed!");
        // After a successful install in this process, a later load failure is ignored.
        if (kenitInstalled) {
            Logger.i(TAG, "[handleTinkerLoadFailed] kenit install success, just return");
            return;
        }

        try {
            String retryInfo = mKvLocalStore.getTinkerLoadRetryInfo();
            // No record, or the literal text "null", starts a fresh count at 1.
            if (TextUtils.isEmpty(retryInfo) || "null".equals(retryInfo)) {
                JSONObject retryObject = new JSONObject();
                retryObject.put("patchVersion", patchVersion);
                retryObject.put("failedCount", 1);
                mKvLocalStore.setTinkerLoadRetryInfo(retryObject.toString());
                Logger.i(TAG, "[handleTinkerLoadFailed] patch load failed first time, reset patch version");
                mKvLocalStore.setPatchVersion(0L);
            } else {
                JSONObject retryObject = new JSONObject(retryInfo);
                // A record for another version is overwritten, not incremented, so counts never
                // mix between patches; a record without patchVersion reads as 0.
                if (patchVersion != retryObject.optLong("patchVersion", 0L)) {
                    retryObject.put("patchVersion", patchVersion);
                    retryObject.put("failedCount", 1);
                    mKvLocalStore.setTinkerLoadRetryInfo(retryObject.toString());
                    mKvLocalStore.setPatchVersion(0L);
                    Logger.i(TAG, "[handleTinkerLoadFailed] patch load failed but version changed, reset patch version");
                    return;
                }

                int retryCount = retryObject.optInt("failedCount", 0);
                retryCount++;
                retryObject.put("failedCount", retryCount);
                Logger.i(TAG, "[handleTinkerLoadFailed] patch load failed number of times: %s", retryCount);
                mKvLocalStore.setTinkerLoadRetryInfo(retryObject.toString());

                // The limit comes from remote configuration as text, with 5 as the fallback passed
                // to both the lookup and the parse.
                String loadRetryCountStr = Configuration.getInstance().getConfiguration("upgrade.tinkerLoadRetryCount", "5");
                int tinkerLoadRetryCount = NumberUtil2.parseIntOrDefault(loadRetryCountStr, 5);
                if (retryCount < tinkerLoadRetryCount) {
                    Logger.i(TAG, "[handleTinkerLoadFailed] reset patch version");
                    mKvLocalStore.setPatchVersion(0L);
                }
            }
        } catch (Exception error) {
            // JSON or store errors are logged and swallowed, leaving the record as last written.
            Logger.e(TAG, "[handleTinkerLoadFailed] error", error);
        }
    }

    /**
     * Same per-version JSON counting as handleTinkerLoadFailed, but for install failures and in a
     * separate record. The first failure and a version change both write a count of 1 without
     * checking the limit.
     */
    public final void handleInstallTinkerFailed(long patchVersion) {
        try {
            String retryInfo = mKvLocalStore.getTinkerRetryInfo();
            if (TextUtils.isEmpty(retryInfo) || "null".equals(retryInfo)) {
                Logger.i(TAG, "[handleInstallTinkerFailed] patch load failed first time!");
                JSONObject retryObject = new JSONObject();
                retryObject.put("patchVersion", patchVersion);
                retryObject.put("failedCount", 1);
                mKvLocalStore.setTinkerRetryInfo(retryObject.toString());
            } else {
                JSONObject retryObject = new JSONObject(retryInfo);
                if (patchVersion != retryObject.optLong("patchVersion", 0L)) {
                    Logger.i(TAG, "[handleInstallTinkerFailed] patch version changed, reset failed count");
                    retryObject.put("patchVersion", patchVersion);
                    retryObject.put("failedCount", 1);
                    mKvLocalStore.setTinkerRetryInfo(retryObject.toString());
                    return;
                }

                int failedCount = retryObject.optInt("failedCount", 0);
                failedCount++;
                retryObject.put("failedCount", failedCount);
                Logger.i(TAG, "[handleInstallTinkerFailed] patch failed count: %s", failedCount);
                mKvLocalStore.setTinkerRetryInfo(retryObject.toString());

                String installRetryCountStr = Configuration.getInstance().getConfiguration("upgrade.tinkerRetryCount", "5");
                int tinkerRetryCount = NumberUtil2.parseIntOrDefault(installRetryCountStr, 5);
                // Strictly greater: with limit 5, counts 2 to 5 do nothing more, and from 6 the
                // failing version is written as the stored patch version.
                if (failedCount > tinkerRetryCount) {
                    Logger.i(TAG, "[handleInstallTinkerFailed] patch apply count is out of limit!");
                    mKvLocalStore.setPatchVersion(patchVersion);
                }
            }
        } catch (Exception error) {
            Logger.e(TAG, "[handleInstallTinkerFailed] error", error);
        }
    }

    /**
     * Post-load check: reads the loader's success flag and status code, and does nothing at all
     * for codes -11, -2, -3 and -4.
     */
    @Override
    public void onDestroy() {
        boolean kenitApplySuccess = PDDKenitHelper.isKenitEnabled();
        int code = PDDKenitHelper.getKenitStatus();
        if (code != -11 && code != -2 && code != -3 && code != -4) {
            Logger.i(TAG, "[checkPatch] kenitPatchVersion: %s || kenitApplySuccess: %s || code: %s || isUpgrade: %s", mKvLocalStore.getPatchVersion(), kenitApplySuccess, code, upgrading);
            // A positive stored version with no loader success counts as a load failure, except
            // while an app upgrade is in progress.
            if (!kenitApplySuccess && mKvLocalStore.getPatchVersion() > 0L && !upgrading) {
                handleTinkerLoadFailed(mKvLocalStore.getPatchVersion());
            }

            String md5 = PDDKenitHelper.getKenitVersion();
            if (!upgrading) {
                PatchFlowReporter.reportLoadFailedChanged(mKvLocalStore, kenitApplySuccess, LoadStateHelper.getInstance(context).getLoadState(), code);
            }

            // The result is reported once per patch file md5. An empty md5 or one equal to the
            // last stored md5 is skipped, and storing the md5 after reporting stops repeats on
            // later runs.
            if (TextUtils.isEmpty(md5)) {
                Logger.d(TAG, "[checkPatch] patchFileMD5 is empty, return");
            } else if (TextUtils.equals(md5, mKvLocalStore.getPatchFileMd5())) {
                Logger.d(TAG, "[checkPatch] patchFileMD5 already reported, return");
            } else {
                Map<String, String> extra = new HashMap<>();
                extra.put("loadCode", String.valueOf(code));
                if (kenitApplySuccess) {
                    // Both branches report under the in-progress version and pass the status code
                    // as loadCode.
                    this.reportPatchAction(AltaLioAction.LoadOk, mKvLocalStore.getPatchingVersion(), null, extra);
                } else {
                    this.reportPatchAction(AltaLioAction.LoadFail, mKvLocalStore.getPatchingVersion(), null, extra);
                }
                mKvLocalStore.setPatchFileMd5(md5);
            }
        }
    }

    /**
     * During an app upgrade the applied, load, in-progress versions and the install retry record
     * are cleared so none carry over; the load retry record is not cleared here.
     */
    @Override
    public void initPatch(boolean isUpgrading) {
        this.upgrading = isUpgrading;
        if (isUpgrading) {
            mKvLocalStore.clearPatchVersion();
            mKvLocalStore.clearPatchLoadVersion();
            mKvLocalStore.clearTinkerRetryInfo();
            mKvLocalStore.clearPatchingVersion();
        }

        PatchFlowReporter.reportKillProcess();
        // Background task: when the loader has no applied version but onPatchDownloadStart
        // recorded a download version, a real_load_ref load report is sent with it.
        ThreadPoolProxy.getInstance().post(ThreadBiz.Upgrade, "VolantisKenitPatch#init", new Runnable() {
            @Override
            public void run() {
                PatchFlowReporter.reportPatchCount(context);
                long kenitPatchVersion = ShareKenitInternals.getPatchVersion(context);
                if (kenitPatchVersion == 0L) {
                    int refProcessPatchVersion = ShareKenitInternals.getDownloadPatchVersion(context);
                    if (refProcessPatchVersion > 0) {
                        ShareLoadReport.loadReport(context, "real_load_ref", refProcessPatchVersion, null);
                        Logger.i(TAG, "[initPatch] loadReport ref patchVersion: %d", refProcessPatchVersion);
                    }
                }
            }
        });

        ShareKenitInternals.setPageReady(true);
        try {
            // Optional; when absent the loader's rate is untouched, and a non-integer value throws
            // NumberFormatException, which is logged.
            String patchLoadSampleRate = Configuration.getInstance().getConfiguration("upgrade.patchLoadSampleRate", null);
            if (patchLoadSampleRate != null) {
                ShareKenitInternals.setPatchLoadSampleRate(context, Integer.parseInt(patchLoadSampleRate));
            }
        } catch (Exception e) {
            Logger.e(TAG, "[init] parse patch load sample rate error!", e);
        }
    }

    /**
     * The mark is written after the InstallBegin report and cleared to 0 by patchComplete; the
     * in-progress version set here is what patchComplete reads back.
     */
    @Override
    public void installPatch(@NonNull PatchUpgradeInfo upgradeInfo, @NonNull String path) {
        if (mKvLocalStore.getPatchingVersion() != upgradeInfo.patchVersion) {
            mKvLocalStore.setPatchingVersion(upgradeInfo.patchVersion);
        }

        PatchHelper.onInstallBegin();
        this.reportAction(AltaLioAction.InstallBegin, upgradeInfo.patchVersion);
        mKvLocalStore.setMarkPatchVersion(upgradeInfo.patchVersion);
    }

    /**
     * Finishes an install on the upgrade thread pool. Success copies the in-progress version to
     * the applied version in both the store and the loader preferences and sets kenitInstalled;
     * failure goes to the install retry counter. Either way the result is reported with the
     * caller's callback and extras, the mark is cleared and onInstallFinish runs.
     */
    public void patchComplete(final boolean success, final QuickCall.Callback2<Void> callback, final Map<String, String> extraInfo) {
        ThreadPoolProxy.getInstance().post(ThreadBiz.Upgrade, "VolantisKenitPatch#patchComplete", new Runnable() {
            @Override
            public void run() {
                // The version comes from the store, not from the caller, so installPatch must have
                // run first for the right version to be promoted and reported.
                long finalPatchVersion = mKvLocalStore.getPatchingVersion();
                Logger.i(TAG, "patch apply result: %s || patchingVersion: %s", success, finalPatchVersion);
                if (success) {
                    mKvLocalStore.setPatchVersion(finalPatchVersion);
                    ShareKenitInternals.setPatchVersion(context, finalPatchVersion);
                    kenitInstalled = true;
                } else {
                    handleInstallTinkerFailed(finalPatchVersion);
                }

                reportPatchAction(success ? AltaLioAction.InstallOk : AltaLioAction.InstallFail, finalPatchVersion, callback, extraInfo);
                mKvLocalStore.setMarkPatchVersion(0L);
                onInstallFinish(success);
            }
        });
    }

    @Override
    public long getPatchLoadStartTime() {
        return PDDKenitHelper.getPatchLoadStartTime();
    }

    @Override
    public long getPatchLoadEndTime() {
        return PDDKenitHelper.getPatchLoadEndTime();
    }

    @Override
    public long getPatchVersion() {
        return mKvLocalStore.getPatchVersion();
    }

    @Override
    public boolean isInterceptHandle() {
        return KenitUtil.isInterceptHandle(context);
    }

    @Override
    public void onReportAction(@NonNull AltaLioAction action, long patchVersion) {
        long markPatchVersion = mKvLocalStore.getMarkPatchVersion();
        // True only for InstallBegin when a positive mark from installPatch equals the reported
        // version; every other action passes false.
        boolean isInstallTinker = AltaLioAction.InstallBegin == action && markPatchVersion > 0L && markPatchVersion == patchVersion;
        PatchActionReporter.reportPatchEvent(context, action, patchVersion, handleEnabled, isInstallTinker);
    }

    @Override
    public void onPatchInfoReceived(@NonNull PatchUpgradeInfo upgradeInfo) {
        PatchHelper.markPatchInfoReceived();
    }

    @Override
    public void onDownloadError(@NonNull PatchUpgradeInfo upgradeInfo, @NonNull String errMsg) {
        PatchHelper.markDownloadError(errMsg);
    }

    @Override
    public void onPatchConfigRead(@NonNull PatchUpgradeInfo upgradeInfo) {
        PatchFlowReporter.reportConfigPatch(upgradeInfo);
    }

    @NonNull
    @Override
    public PatchType getPatchType() {
        return PatchType.TINKER;
    }
}
