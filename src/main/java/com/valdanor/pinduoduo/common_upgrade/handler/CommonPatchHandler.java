/*
 * Drives a patch from receipt to install or rollback, and leaves install, rollback, version lookup
 * and setup to subclasses. Patch info enters through handlePatch, either from outside or from
 * readPatchConfig, which reads a remote config after a failed request or a config change.
 * startHandlePatch then clears, skips or downloads the patch. Downloads go through the iris
 * downloader first and fall back to a direct QuickCall download whose md5 is checked before
 * installPatch runs. Every reported action gets timing and type fields added and then goes to the
 * reporter, the onReportAction hook and the optional listener.
 */
package com.valdanor.pinduoduo.common_upgrade.handler;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;
import com.valdanor.pinduoduo.bridge.HtjBridge;
import com.valdanor.pinduoduo.common_upgrade.PatchType;
import com.valdanor.pinduoduo.common_upgrade.iris.IrisDownloader;
import com.valdanor.pinduoduo.common_upgrade.iris.IrisDownloaderImpl;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.common_upgrade.report.PatchReporter;
import com.valdanor.pinduoduo.common_upgrade.report.PatchRequestStatus;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchExpInfo;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.foundation.Foundation;
import app.utils.FileMd5Util;
import app.upgrade.patch.PatchListener;
import app.upgrade.patch.UpgradeConfig;
import app.upgrade2.PatchConfigReader;
import extra.ExtraInfo;
import upgrade.iris.PatchDownloadAction;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

/**
 * <pre>
 *  Description:: 补丁处理抽象基类, 统一补丁处理逻辑，支持不同的补丁处理模型
 * </pre>
 */
@ApiAllPublic
public abstract class CommonPatchHandler {
    private static final String TAG = "Patch.CommonPatchHandler";
    // 存储
    public final UpgradeConfig patchStorage;
    // action上报
    public final PatchReporter reporter;
    // 下载
    public final IrisDownloader irisDownloader;
    // 上下文
    public final Context context;
    // 读取远端内容开关
    public final boolean readConfigEnabled;
    // 指令下发开关
    public final boolean patchCommandEnabled;
    // 处理补丁开关
    public boolean handleEnabled = true;

    /**
     * Optional listener told of received patches, reported actions, rollbacks and finished
     * downloads; set through setCallback and may stay null.
     */
    @Nullable
    public PatchListener callback;

    /**
     * 补丁处理入口是否已执行
     */
    public boolean handled = false;
    /**
     * 测试模式
     */
    public boolean debug = false;

    public CommonPatchHandler(Context context) {
        this.context = context;
        // Both switches are read once here and default to off; readConfigEnabled gates
        // readPatchConfig and registerPatchConfigChange, and patchCommandEnabled is checked in
        // onProcessStart.
        readConfigEnabled = AbTest.instance().isFlowControl("ab_upgrade_read_config_521", false);
        patchCommandEnabled = AbTest.instance().isFlowControl("ab_tinker_patch_command_5500", false);

        reporter = new PatchReporter(context);
        irisDownloader = new IrisDownloaderImpl(context);
        patchStorage = UpgradeConfig.getInstance();
    }

    /**
     * 命中的ab分组
     *
     * @return 1 允许处理，2 未命中实验，3 命中对照组且需清除补丁
     */
    public static int resolveExpGroup(@Nullable PatchExpInfo expInfo) {
        // Missing experiment info means no AB gating, so the patch is allowed.
        if (expInfo == null) {
            return 1;
        }
        // ab为空，默认允许处理
        if (TextUtils.isEmpty(expInfo.abKey)) {
            return 1;
        }
        // 实验是否命中
        String hitTag = AbTest.instance().getTag(expInfo.abKey);
        // The vid is the AB tag parsed as a long; an empty or non-numeric tag falls back to
        // abHitVid, and the patch is then judged as if the device were in the expected group. E.g.
        // abHitVid 100 and tag "abc" give vid 100, and if abExpVids holds 100 the result is 1.
        long vid;
        if (TextUtils.isEmpty(hitTag)) {
            Logger.i(TAG, "parseExp, empty vid for %s", expInfo.abKey);
            vid = expInfo.abHitVid;
        } else {
            try {
                vid = Long.parseLong(hitTag);
            } catch (NumberFormatException e) {
                vid = expInfo.abHitVid;
                Logger.w(TAG, "parseExp, parse vid failed, tag: %s", hitTag);
            }
        }
        // A mismatch is only logged; the vid from the tag still decides the group.
        if (vid != expInfo.abHitVid) {
            Logger.w(TAG, "parseExp, vid not match, vid: %s, hitVid: %s", vid, expInfo.abHitVid);
        }
        List<Long> expVids = expInfo.abExpVids;
        // Experiment groups are checked before reference groups. E.g. tag "200" with abRefVids
        // holding 200 returns 3 only when abClear is set and 2 otherwise, as does a vid found in
        // neither list.
        if (expVids != null && expVids.contains(vid)) {
            return 1;
        }
        List<Long> refVids = expInfo.abRefVids;
        if (refVids != null && refVids.contains(vid) && expInfo.abClear) {
            return 3;
        }
        return 2;
    }

    // 配置变化
    private void handleConfigChanged(String ns, String cfg) {
        try {
            // The configured value is an upper bound in ms, 1800000 (30 minutes) by default, and
            // each change schedules one patch config read at a uniformly random point in [0,
            // bound]. E.g. "60000" gives a delay between 0 and 60000 ms.
            String configDelayTime = Configuration.getInstance().getConfiguration("upgrade.delay_read_config_time", String.valueOf(1800000));
            int realDelay = (int) (Math.random() * (NumberUtil2.parseInt(configDelayTime, 1800000) + 1));
            Logger.i(TAG, "[handleConfigChanged] patch config changed, delay time: %s ms", realDelay);
            ThreadPoolProxy.getInstance().scheduleWithUnit(
                    ThreadBiz.Upgrade,
                    "Patch#handleConfigChanged",
                    this::readPatchConfig,
                    realDelay,
                    TimeUnit.MILLISECONDS
            );
        } catch (Exception e) {
            // Failures are only logged, so a bad value or scheduling error leaves no read
            // scheduled for this change.
            Logger.e(TAG, "[handleConfigChanged] error", e);
        }
    }

    // 返回补丁行为
    public final void onPatchRequestResult(@NonNull PatchRequestStatus status, long patchVersion) {
        // The version is reported for every status; only DATA_NULL and FAILED fall back to
        // readPatchConfig, which can reach handlePatch again.
        reporter.reportVersion(patchVersion);
        if (status == PatchRequestStatus.DATA_NULL || status == PatchRequestStatus.FAILED) {
            Logger.i(TAG, "[patchRequestResult] fetch patch data failed, try to read config");
            readPatchConfig();
        }
    }

    // action上报
    public final void reportPatchAction(@NonNull AltaLioAction action, long patchVersion, @Nullable QuickCall.Callback2<Void> callback, @Nullable Map<String, String> extraParams) {
        Logger.i(TAG, "[reportPatchAction] action: %s, patch version: %s", action.code, patchVersion);
        // A caller's map is written into, so it also holds the three fields below afterwards; null
        // gets a fresh map.
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put("patch_load_start_time", String.valueOf(getPatchLoadStartTime()));
        extraParams.put("patch_load_end_time", String.valueOf(getPatchLoadEndTime()));
        extraParams.put("patch_type", String.valueOf(getPatchType().code));
        // Order is fixed: the reporter first, then the subclass hook, then the listener.
        reporter.report(action, patchVersion, callback, extraParams);
        onReportAction(action, patchVersion);
        if (this.callback != null) {
            this.callback.onReportPatchAction(action);
        }
    }

    // 开始下载
    public final void beginDownload(@NonNull PatchUpgradeInfo patchInfo) {
        // Toasts only appear in debug mode once the bridge is ready; see shouldShowToast.
        if (shouldShowToast()) {
            showToast("补丁开始下载");
        }
        onPatchInfoReceived(patchInfo);
    }

    // 读取配置
    public final void readPatchConfig() {
        Logger.i(TAG, "[readPatchConfig] start");
        if (!readConfigEnabled) {
            Logger.i(TAG, "[readPatchConfig] enable is false!");
            return;
        }

        // Checks run in order: switch on, config present, internal number equal to this build's,
        // and a version above the one the subclass already has. E.g. a config with version 5 is
        // dropped when getPatchVersion returns 5.
        PatchUpgradeInfo config = PatchConfigReader.readTinkerConfig();
        if (config == null) {
            Logger.i(TAG, "[readPatchConfig] config is null!");
            return;
        }
        if (!String.valueOf(Foundation.getInstance().getTools().getInternalNo()).equals(config.internalNo)) {
            Logger.i(TAG, "[readPatchConfig] internalNo match failed!");
            return;
        }
        if (config.patchVersion <= this.getPatchVersion()) {
            // 最高级别补丁已执行过
            Logger.i(TAG, "[readPatchConfig] invalid patch version!");
            return;
        }
        // The config-read hook runs only under this AB flag (default on) and when no interception
        // is active; handlePatch runs either way and repeats the interception check.
        if (AbTest.instance().isFlowControl("ab_read_config_reporter_524", true) && !isInterceptHandle()) {
            onPatchConfigRead(config);
        }
        handlePatch(config);
    }

    // 开始下载补丁
    public final void startHandlePatch(@NonNull PatchUpgradeInfo patchInfo) {
        Logger.i(TAG, "[startHandlePatch] start handle patch meta info: %s", patchInfo);
        // 清除补丁
        if (patchInfo.clearFlag) {
            onPatchRequestResult(PatchRequestStatus.CLEAR_PATCH, 0);
            // 防止数据错误，只清除请求版本的补丁
            if (getPatchVersion() != patchInfo.patchVersion) {
                // E.g. installed version 7 and a clear request for 8 return here after the report,
                // with no rollback.
                return;
            }
            if (callback != null) {
                callback.onRollBackPatch();
            }
            reportAction(AltaLioAction.PatchClear, getPatchVersion());
            rollbackPatch(patchInfo.patchVersion);
            return;
        }
        // 最小版本号为0
        if (patchInfo.patchVersion <= 0) {
            Logger.i(TAG, "[startHandlePatch] invalid patch version!");
            // DATA_NULL makes onPatchRequestResult fall back to readPatchConfig.
            onPatchRequestResult(PatchRequestStatus.DATA_NULL, 0);
            return;
        }
        // handled is only set once a download starts, so after the first accepted patch this
        // instance ignores later ones, while clear requests above still go through.
        if (handled) {
            Logger.i(TAG, "[startHandlePatch] patch had handled, just return");
            return;
        }
        int expAllow = resolveExpGroup(patchInfo.abResult);
        if (expAllow == 2) {
            Logger.i(TAG, "[startHandlePatch] not hit ab exp for patch:%d", patchInfo.patchVersion);
            return;
        }
        // Reference group with abClear: roll back only if storage holds a patch version above 0.
        // The rollback gets the requested version, while the report uses the stored one.
        if (expAllow == 3) {
            long patchVersion = patchStorage.getPatchVersion();
            if (patchVersion > 0) {
                Logger.i(TAG, "[startHandlePatch] invoke callback onRollBackPatch()");
                onPatchRequestResult(PatchRequestStatus.CLEAR_PATCH, 0);
                if (callback != null) {
                    callback.onRollBackPatch();
                }
                reportAction(AltaLioAction.PatchClear, patchStorage.getPatchVersion());
                rollbackPatch(patchInfo.patchVersion);
            }
            return;
        }
        // Set before downloading, so a repeated call cannot start a second download, even if this
        // download later fails.
        handled = true;
        onPatchRequestResult(PatchRequestStatus.SUCCESS, patchInfo.patchVersion);
        Logger.i(TAG, "[startHandlePatch] start download patch.info by iris");
        onPatchDownloadStart(patchInfo);
        // startDownload returns false when no iris task could be created or an exception was
        // raised; the direct QuickCall download is used instead.
        if (!irisDownloader.startDownload(new PatchDownloadAction(this, patchInfo))) {
            Logger.i(TAG, "[startHandlePatch] iris download failed, start download patch.info by quickCall");
            downloadPatchDirect(patchInfo);
        }
    }

    // 补丁下载
    public void downloadPatchDirect(@NonNull PatchUpgradeInfo patchInfo) {
        Logger.i(TAG, "[downloadPatchDirect] start download by quickCall");
        beginDownload(patchInfo);
        reportAction(AltaLioAction.DownloadBegin, patchInfo.patchVersion);
        File tempFile;
        try {
            // Creating the temp file in the default temp directory can fail; that is reported as a
            // download failure, with the exception's class name as the error.
            tempFile = File.createTempFile("volantis_patch", ".apk");
        } catch (IOException e) {
            onDownloadFailed(patchInfo, e.getClass().getSimpleName());
            Map<String, String> params = new HashMap<>();
            params.put("downloadType", "QuickCallPatch");
            reportPatchAction(AltaLioAction.DownloadFail, patchInfo.patchVersion, null, params);
            Logger.e(TAG, "[downloadPatchDirect] create tmp file error: %s", e);
            return;
        }
        QuickCall.newBuilder(patchInfo.url).build().download(tempFile, new QuickCall.DownloadListener2() {
            @Override
            public void onProgress(long cur, long total) {
            }

            @Override
            public void onFailure(IOException e) {
                Logger.e(TAG, "[downloadPatchDirect] download failed: %s", e);
                onDownloadFailed(patchInfo, e.getClass().getSimpleName());
                Map<String, String> params = new HashMap<>();
                params.put("downloadType", "QuickCallPatch");
                params.put("errorMsg", e.getMessage());
                reportPatchAction(AltaLioAction.DownloadFail, patchInfo.patchVersion, null, params);
            }

            @Override
            public void onSuccess(File response) {
                Logger.i(TAG, "[downloadPatchDirect] download success!");
                Map<String, String> params = new HashMap<>();
                params.put("downloadType", "QuickCallPatch");
                // An empty expected md5 counts as a mismatch, so a patch without md5 is never
                // installed through this path; the bad file is deleted before the failure is
                // reported.
                if (TextUtils.isEmpty(patchInfo.md5) || !patchInfo.md5.equalsIgnoreCase(FileMd5Util.fileMd5(response))) {
                    Logger.e(TAG, "[downloadPatchDirect] md5 mismatch");
                    if (!response.delete()) {
                        Logger.w(TAG, "[downloadPatchDirect] delete file failed");
                    }
                    onDownloadFailed(patchInfo, "Md5Mismatch");
                    params.put("errorMsg", "md5 mismatch");
                    reportPatchAction(AltaLioAction.DownloadFail, patchInfo.patchVersion, null, params);
                    return;
                }
                // DownloadOk is reported before the install starts in onDownloadSucceeded.
                reportPatchAction(AltaLioAction.DownloadOk, patchInfo.patchVersion, null, params);
                onDownloadSucceeded(patchInfo, response.getAbsolutePath());
            }
        });
    }

    // 下载失败
    public final void onDownloadFailed(@NonNull PatchUpgradeInfo patchInfo, @NonNull String error) {
        if (shouldShowToast()) {
            showToast("补丁下载失败");
        }
        onDownloadError(patchInfo, error);
    }

    // 下载成功
    public final void onDownloadSucceeded(@NonNull PatchUpgradeInfo patchInfo, @Nullable String path) {
        // Without a path there is no toast and no install, and the listener is not told.
        if (path == null || TextUtils.isEmpty(path)) {
            return;
        }
        if (shouldShowToast()) {
            // Tinker patches on API level 28 or lower get a hint to move the app to the
            // background.
            showToast(PatchType.TINKER.equals(getPatchType()) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? "补丁下载成功，设备版本较低，请将应用退回后台等待补丁安装" : "补丁下载成功，开始安装");
        }
        // The install runs before the listener hears of the download.
        installPatch(patchInfo, path);
        if (callback != null) {
            callback.onPatchDownload(path, patchInfo.patchVersion);
        }
    }

    // 处理补丁入口
    public void handlePatch(@Nullable PatchUpgradeInfo patchInfo) {
        Logger.i(TAG, "[handlePatch] patch meta info received: %s", patchInfo);

        if (patchInfo == null) {
            return;
        }

        if (callback != null) {
            callback.onPatchReceived(patchInfo);
        }

        // debug is taken from each received patch before the interception check, so even an
        // intercepted patch decides whether later toasts show.
        debug = patchInfo.isDebug;

        // Subclasses can hold off new patches while one is in progress by overriding
        // isInterceptHandle.
        if (isInterceptHandle()) {
            Logger.i(TAG, "[handlePatch] has intercept patch handle, just return.");
            if (shouldShowToast()) {
                showToast("补丁正在执行中，请稍候");
            }
            return;
        }

        startHandlePatch(patchInfo);
    }

    // 初始化入口
    public final void onProcessStart(boolean isMainProcess) {
        // 配置init
        initPatch(isMainProcess);

        // 清理下载任务
        irisDownloader.cancelTask(isMainProcess, patchStorage.getPatchDownloadId());

        // By now initPatch has run and the stored download id has gone to cancelTask with
        // isMainProcess as its finish flag. IrisDownloaderImpl then removes that task in the main
        // process, and in other processes only when it has been unchanged for two days.
        onCleanup();

        // 下发指令
        if (patchCommandEnabled) {
        }

        // 读取配置
        registerPatchConfigChange();
    }

    // 安装完成
    public void onInstallFinish(boolean succeed) {
        // The stored download task is removed after install whatever the outcome; errors are
        // logged so the toast still shows.
        try {
            irisDownloader.removeTasks(patchStorage.getPatchDownloadId());
        } catch (Exception e) {
            Logger.e(TAG, "[onInstallFinish] remove download task error", e);
        }
        if (shouldShowToast()) {
            showToast(succeed ? "补丁安装成功，重启应用生效" : "补丁安装失败");
        }
    }

    // 吐司
    public final void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Posting to the main looper lets download callbacks on worker threads show toasts.
        new Handler(Looper.getMainLooper()).post(() -> displayToast(text));
    }

    private void displayToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // 注册patch配置变化
    public final void registerPatchConfigChange() {
        if (!readConfigEnabled) {
            Logger.i(TAG, "[registerPatchConfigChange] enable is false!");
            return;
        }
        Logger.i(TAG, "[registerPatchConfigChange] start");
        // Each call registers the listener; every config change then goes through
        // handleConfigChanged's delayed read.
        Configuration.getInstance().registerConfigStatListener(this::handleConfigChanged);
    }

    public abstract void initPatch(boolean isMainProcess);

    public final void onCleanup() {

    }

    /**
     * The default never intercepts; when true, handlePatch drops incoming patches and
     * readPatchConfig skips onPatchConfigRead.
     */
    public boolean isInterceptHandle() {
        return false;
    }

    public abstract long getPatchVersion();

    /**
     * Defaults to the stored download id.
     */
    public String getPatchPath() {
        return patchStorage.getPatchDownloadId();
    }

    /**
     * 需要下载补丁信息
     */
    public void onPatchInfoReceived(@NonNull PatchUpgradeInfo patchInfo) {

    }

    /**
     * 补丁下载开始
     */
    public void onPatchDownloadStart(@NonNull PatchUpgradeInfo patchInfo) {

    }

    /**
     * 补丁配置读取
     */
    public void onPatchConfigRead(@NonNull PatchUpgradeInfo patchInfo) {

    }

    @NonNull
    public abstract PatchType getPatchType();

    public void onDownloadError(@NonNull PatchUpgradeInfo patchInfo, @NonNull String error) {

    }

    public abstract void installPatch(@NonNull PatchUpgradeInfo patchInfo, @NonNull String path);

    public abstract void rollbackPatch(long version);

    public final void reportAction(@NonNull AltaLioAction action, long patchVersion) {
        reportPatchAction(action, patchVersion, null, null);
    }

    /**
     * Both load times default to 0 and are sent with every reported action.
     */
    public long getPatchLoadStartTime() {
        return 0;
    }

    public long getPatchLoadEndTime() {
        return 0;
    }

    public void onReportAction(@NonNull AltaLioAction action, long patchVersion) {
    }

    public final void onExtraInfo(@Nullable ExtraInfo response) {
    }

    public void onDestroy() {
    }

    public void deletePatchFile(String path) {
        // Stores the given path as the download id; cleanUpPatch and onInstallFinish later act on
        // whatever is stored there.
        patchStorage.setPatchDownloadId(path);
    }

    /**
     * A failed patch download: its iris task and the stored download id go.
     */
    public void cleanUpPatch(@NonNull PatchUpgradeInfo patchInfo) {
        // An empty stored id skips the task removal, but the stored id is reset to empty either
        // way.
        String downloadId = patchStorage.getPatchDownloadId();
        if (downloadId != null && !downloadId.isEmpty()) {
            irisDownloader.removeTasks(downloadId);
        }
        patchStorage.setPatchDownloadId("");
    }

    public final void setCallback(@Nullable PatchListener listener) {
        this.callback = listener;
    }

    /**
     * debug comes from the last patch seen by handlePatch.
     */
    public final boolean shouldShowToast() {
        return debug && HtjBridge.isReady();
    }
}
