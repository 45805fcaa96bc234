/*
 * Downloads component packages through the Iris download service, then verifies each package and
 * applies it as a diff or full patch, stepping through fallback URLs when a step fails.
 * startDownloads records the components for each directory in the key-value store. startDownload
 * then checks for an existing task, picks a URL with nextDownloadUrl and serializes the
 * CompDownloadInfo into the request's app data. The shared downloadCallback hands each finished
 * response to onDownloadReceived, which rebuilds the CompDownloadInfo from that app data, so only
 * fields set before serialization survive the round trip. Successful downloads go through
 * scheduleDownload onto the file-system executor for signature checking, then patchComponent and
 * runPatch; many failures call retryDownload to move to the next URL. Results reach
 * VitaManagerImpl through finishDownload, which also clears the static UpdateStatus.
 */
package com.valdanor.pinduoduo.arch.vita.inner;

import android.app.PddActivityThread;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.melvetor.android.common.build.BuildInfo;
import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;
import com.valdanor.basiccomponent.irisinterface.downloader.IrisConnectType;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.ComponentVersionRecorder;
import com.valdanor.pinduoduo.arch.vita.IFetcherListener;
import com.valdanor.pinduoduo.arch.vita.VitaComponentStore;
import com.valdanor.pinduoduo.arch.vita.VitaManagerImpl;
import com.valdanor.pinduoduo.arch.vita.annotation.FsSingleThread;
import com.valdanor.pinduoduo.arch.vita.component.ComponentPatcher;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.constants.VitaConstants;
import com.valdanor.pinduoduo.arch.vita.report.DownloadEventListener;
import com.valdanor.pinduoduo.arch.vita.report.ComponentLifecycleListener;
import com.valdanor.pinduoduo.arch.vita.fs.executor.FsOperationExecutor;
import com.valdanor.pinduoduo.arch.vita.fs.executor.PriorityRunnable;
import com.valdanor.pinduoduo.arch.vita.model.CompDownloadInfo;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.utils.ABUtils;
import com.valdanor.pinduoduo.arch.vita.utils.ApmReporter;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import com.valdanor.pinduoduo.arch.vita.utils.GsonUtil;
import com.valdanor.pinduoduo.arch.vita.utils.MapBuilder;
import com.valdanor.pinduoduo.arch.vita.utils.NewDirCompUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaJsonUtil;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.vita.patch.exception.VitaPatchIOException;
import com.valdanor.pinduoduo.vita.patch.exception.VitaPatchSecureException;
import com.valdanor.pinduoduo.vita.patch.exception.ZipPatchException;
import com.valdanor.pinduoduo.vita.patch.inner.VitaCipher;
import com.valdanor.pinduoduo.vita.patch.inner.PatchApplier;
import timing.PatchTimingListener;
import version.VersionUtils;
import compress.BrSupport;
import iris.download.CallerInfo;
import iris.download.DownloadHandle;
import iris.download.DownloadRequest;
import iris.download.DownloadResponse;
import iris.download.IrisDownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 提供自动下载组件，失败重试机制
 */
public class VitaDownloader {
    /**
     * Channel name set on every download request that startDownload builds.
     */
    public static final String DOWNLOAD_CHANNEL = "vita_download_channel";

    private static final String LOG_TAG = "Vita.VitaDownloaderV2";

    /**
     * Key prefix for the stored set of component IDs still being downloaded for one directory
     * name. recordDownloadingComps writes these sets and removeDownloadingComp trims them.
     */
    private static final String DOWNLOADING_COMPONENTS_PREFIX = "vita_downloading_components_";

    /**
     * Key prefix for the stored Iris task ID of a component. startDownload writes it after a task
     * starts, and findDownloadTask reads it back.
     */
    private static final String COMP_KEY_PREFIX = "vita-comp-";

    /**
     * URL suffixes that runPatch uses to choose the diffType. A URL that ends in none of them is
     * reported and retried.
     */
    private static final String EXT_7Z = ".7z";
    private static final String EXT_ZIP = ".zip";
    private static final String EXT_BR = ".br";

    /**
     * Fragments matched with contains() against exception messages by isNoSpaceError and
     * isReadOnlyError to classify storage failures.
     */
    private static final String NO_SPACE_MESSAGE = "No space left on device";

    private static final String WRITE_ENOSPC_MESSAGE = "write failed: ENOSPC (No space left on device)";
    private static final String OPEN_ENOSPC_MESSAGE = "open failed: ENOSPC (No space left on device)";
    private static final String DISK_OVERFLOW_MESSAGE = "Disk space overflow";
    private static final String READ_ONLY_MESSAGE = "Read-only file system";
    private static final String PERMISSION_DENIED_MESSAGE = "Permission denied";

    /**
     * Volatile, so the double-checked locking in get() publishes a fully built instance to other
     * threads.
     */
    private static volatile VitaDownloader instance = null;
    /**
     * Parses the CompDownloadInfo JSON that travels in a download's app data.
     */
    private final Gson gson = new Gson();

    /**
     * Static, so every caller of getUpdateStatus sees the same object. scheduleDownload starts it
     * for one component; its finally block and finishDownload clear it.
     */
    private static final UpdateStatus updateStatus = new UpdateStatus();

    /**
     * Same service singleton that other methods fetch with getInstance(). It is used here to
     * remove and resume tasks in checkDownloadQueue.
     */
    private final IrisDownloadService downloadManager = IrisDownloadService.getInstance();

    // 不必重试 统计
    private final Set<String> downloadErrorKeys = new HashSet<>();
    /**
     * Keys come from buildDownloadErrorKey and buildErrorKeyInstance. Once a key is present, the
     * same component, version and error is not reported again for as long as this instance lives.
     */
    private final Set<String> patchErrorKeys = new HashSet<>();

    // 下载监听器
    private final List<DownloadEventListener> downloadListeners = new ArrayList<>();
    // patch监听器
    private final List<ComponentLifecycleListener> patchListeners = new ArrayList<>();

    /**
     * One callback shared by every task, including tasks resumed in checkDownloadQueue, so every
     * result arrives in onDownloadReceived. Progress updates are ignored.
     */
    private final DownloadCallback<DownloadResponse> downloadCallback = new DownloadCallback<DownloadResponse>() {
        @Override
        public void onCompleted(@Nullable DownloadResponse downloadResponse) {
            onDownloadReceived(downloadResponse);
        }

        @Override
        public void onProgress(long downloaded, long total) {

        }
    };

    /**
     * Fetched once when the singleton is built; the store handle below comes from it.
     */
    private final VitaComponentStore vitaFileManager = VitaContext.getVitaFileManager();

    private final IVitaMMKV mmkv = vitaFileManager.getMmkv();

    /**
     * Read once at construction. br URLs and the "br" diffType are only chosen when this was true
     * at that moment.
     */
    private final boolean brEnabled = BrSupport.isEnabled();

    /**
     * A missing key counts as empty because the default is an empty set.
     */
    private boolean isDownloadingEmpty(@NonNull String dirName) {
        return mmkv.getStringSet(DOWNLOADING_COMPONENTS_PREFIX + dirName, new HashSet<>()).isEmpty();
    }

    /**
     * Private; instances come only from get().
     */
    private VitaDownloader() {
    }

    /**
     * Asks nextDownloadUrl for the fallback after the URL type just tried. downloadingMeta still
     * holds that URL, so startDownload computes the same next URL. An empty URL means the chain is
     * exhausted and the fetch ends as ALL_RETRY_FAIL. Example: after a failed 7z diff the next URL
     * is the 7z full package, or the zip full package if no 7z full URL exists.
     */
    private void retryDownload(DownloadResponse downloadResponse, CompDownloadInfo compDownloadInfo) {
        Logger.i(LOG_TAG, "Retry download");
        // Removing the old task first means checkDownloadQueue in startDownload no longer finds it
        // and creates a fresh one.
        IrisDownloadService.getInstance().remove(downloadResponse.getId());

        Pair<String, String> nextDownloadUrl = nextDownloadUrl(compDownloadInfo);

        String url = nextDownloadUrl.a;

        if (!TextUtils.isEmpty(url)) {
            Logger.i(LOG_TAG, "[Retry download] for %s", compDownloadInfo.remoteInfo.uniqueName);
            // Set before startDownload serializes the info, so the flag travels in the new
            // request's app data and reportManualUpdate can read it later.
            compDownloadInfo.isDegrade = true;

            // The return value is not checked here. startDownload overwrites downloadingMeta with
            // the new URL, which moves the chain one step forward for the next retry.
            startDownload(compDownloadInfo);

            getPatchTypeName(compDownloadInfo, url);
        } else {
            finishDownload(compDownloadInfo,
                    false,
                    new IFetcherListener.ResultInfo(IFetcherListener.ResultType.ALL_RETRY_FAIL, "No more url to retry"));
            Logger.e(LOG_TAG, "No more url to retry download: %s", compDownloadInfo.remoteInfo.uniqueName);
        }
    }

    /**
     * Checks the preconditions for applying a downloaded package, then hands off to runPatch. A
     * diff package needs the old version on disk in the expected place. Each missing prerequisite
     * calls retryDownload, which moves to a full package because the current URL is a diff type.
     * Returns true only when runPatch succeeds.
     */
    @FsSingleThread
    private boolean patchComponent(DownloadResponse downloadResponse, CompDownloadInfo compDownloadInfo) {
        // A placeholder info is passed so finishDownload still clears UpdateStatus.
        if (compDownloadInfo == null) {
            finishDownload(new CompDownloadInfo(null, ""), false, new IFetcherListener.ResultInfo(IFetcherListener.ResultType.EXCEPTION_PROTECTION, "compDownloadInfo is null"));
            return false;
        }

        RemoteComponentInfo remoteComponentInfo = compDownloadInfo.remoteInfo;

        if (null == remoteComponentInfo) {
            finishDownload(compDownloadInfo, false, new IFetcherListener.ResultInfo(IFetcherListener.ResultType.EXCEPTION_PROTECTION, "compDownloadInfo remote is null"));
            return false;
        }

        notifyPatchStarted(remoteComponentInfo);

        Logger.i(LOG_TAG, "download succeed and sign is verified: %s", compDownloadInfo.remoteInfo.uniqueName);

        // A missing or zero-length file fails here; see fileExists.
        if (!fileExists(downloadResponse.getFileSavePath())) {
            Logger.e(LOG_TAG, "[Stop Patch] PatchFile not found for %s", compDownloadInfo.remoteInfo.uniqueName);
            reportPatchError(14, "patchFile not found", compDownloadInfo, downloadResponse);
            finishDownload(compDownloadInfo, false, new IFetcherListener.ResultInfo(IFetcherListener.ResultType.PATCH_FAIL, "PatchFile not found"));
            return false;
        }

        // The diff type comes from the response URL, not from downloadingMeta.
        if (isDiffPatch(compDownloadInfo, downloadResponse)) {
            if (NewDirCompUtils.isNewDirComp(compDownloadInfo.remoteInfo.uniqueName)) {
                // A new-directory component gets a directory per version. For example, unique name
                // "comp.a" and version "1.2.0" give "comp.a/1.2.0" where the separator is "/".
                compDownloadInfo.remoteInfo.dirName = compDownloadInfo.remoteInfo.uniqueName + File.separator + compDownloadInfo.remoteInfo.version;
                // The diff needs the installed version as its base. Without a local record there
                // is nothing to patch against, so the full package is fetched instead.
                LocalComponentInfo localComponentInfo = VitaContext.getModuleProvider().localComponents().getComponent(compDownloadInfo.remoteInfo.uniqueName);
                if (localComponentInfo == null) {
                    Logger.w(LOG_TAG, "old local info is null, retry download, compId:%s", compDownloadInfo.remoteInfo.uniqueName);
                    retryDownload(downloadResponse, compDownloadInfo);
                    return false;
                }
                String oldDirName = localComponentInfo.dirName;
                // The old manifest is looked up in the installed directory, not in the new
                // per-version one.
                if (!vitaFileManager.getManifestFile(oldDirName, compDownloadInfo.remoteInfo.uniqueName).exists()) {
                    Logger.i(LOG_TAG, "[Stop Patch] old comp manifest not found, directly retry! %s", compDownloadInfo.remoteInfo.uniqueName);
                    reportPatchError(21, "manifest not found", compDownloadInfo, downloadResponse);
                    // The component is invalidated before the retry, so the damaged local copy is
                    // not used as a base again.
                    vitaFileManager.invalidateComp(compDownloadInfo.remoteInfo.uniqueName);
                    retryDownload(downloadResponse, compDownloadInfo);
                    return false;
                }
            } else {
                // The directory recorded in remoteInfo must equal the directory the local
                // component actually lives in, or the diff would be applied to other files.
                String localPath = vitaFileManager.getCompDirPath(compDownloadInfo.remoteInfo.uniqueName, compDownloadInfo.remoteInfo.dirName);
                String originLocalPath = vitaFileManager.getLocalCompDirPath(compDownloadInfo.remoteInfo.uniqueName);
                if (TextUtils.isEmpty(localPath)) {
                    Logger.e(LOG_TAG, "[Stop Patch] sourcePath shouldn't be null. dirName: %s; componentKey: %s", compDownloadInfo.remoteInfo.dirName, compDownloadInfo.remoteInfo.uniqueName);
                    finishDownload(compDownloadInfo, false, new IFetcherListener.ResultInfo(IFetcherListener.ResultType.EXCEPTION_PROTECTION, "sourcePath shouldn't be null"));
                    return false;
                }

                // A changed directory is reported as DIR_MODIFY and the full package is fetched
                // instead.
                if (!localPath.equals(originLocalPath)) {
                    Logger.w(LOG_TAG, "comp %s dir change, retry download source: %s localPath: %s", compDownloadInfo.remoteInfo.uniqueName, localPath, originLocalPath);
                    ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.DIR_MODIFY, compDownloadInfo);
                    retryDownload(downloadResponse, compDownloadInfo);
                    return false;
                }

                // In the legacy layout the manifest is checked under remoteInfo.dirName.
                if (!vitaFileManager.getManifestFile(compDownloadInfo.remoteInfo.dirName, compDownloadInfo.remoteInfo.uniqueName).exists()) {
                    Logger.i(LOG_TAG, "[Stop Patch] Manifest not found, directly retry! %s", compDownloadInfo.remoteInfo.uniqueName);
                    reportPatchError(21, "manifest not found", compDownloadInfo, downloadResponse);
                    vitaFileManager.invalidateComp(compDownloadInfo.remoteInfo.uniqueName);
                    retryDownload(downloadResponse, compDownloadInfo);
                    return false;
                }
            }

            // Preparation runs only when the local record exists and isFileSeparatePatching is not
            // yet set. Its duration is reported on both success and failure. A failure invalidates
            // the component and retries.
            if (VitaContext.getFileSeparatePatchManager().isFileSeparate(compDownloadInfo.remoteInfo.uniqueName)) {
                LocalComponentInfo localComponentInfo = vitaFileManager.getCompInfo(compDownloadInfo.remoteInfo.uniqueName);
                if (localComponentInfo != null && !localComponentInfo.isFileSeparatePatching) {
                    long execStartTime = System.currentTimeMillis();
                    Pair<Boolean, String> execResult = vitaFileManager.prepareFileSeparatePatch(compDownloadInfo.remoteInfo.uniqueName, localComponentInfo);
                    long execEndTime = System.currentTimeMillis();
                    if (!execResult.first) {
                        Logger.e(LOG_TAG, "[Stop Patch] fileSeparatePatchPrepare failed! %s", compDownloadInfo.remoteInfo.uniqueName);
                        ApmReporter.reportStepCost(VitaConstants.ReportPatchCode.FILE_SEPA_PREPARE_FAILURE, compDownloadInfo.remoteInfo.uniqueName, "", execResult.second, execEndTime - execStartTime);
                        vitaFileManager.invalidateComp(compDownloadInfo.remoteInfo.uniqueName);
                        retryDownload(downloadResponse, compDownloadInfo);
                        return false;
                    }
                    ApmReporter.reportStepCost(VitaConstants.ReportPatchCode.FILE_SEPA_PREPARE_SUCCESS, compDownloadInfo.remoteInfo.uniqueName, "", execResult.second, execEndTime - execStartTime);
                    Logger.i(LOG_TAG, "fileSeparatePatchPrepare success, compId is %s", compDownloadInfo.remoteInfo.uniqueName);
                }
            }

            // localComponentInfo.absFilesDir不为空时执行moveCompBack
            LocalComponentInfo localComponentInfo = vitaFileManager.getCompInfo(compDownloadInfo.remoteInfo.uniqueName);
            // If the local record has a non-empty absFilesDir, the component's mover moves its
            // files back before patching. A failure invalidates the component and retries; the
            // cost is reported either way.
            if (localComponentInfo != null && !TextUtils.isEmpty(localComponentInfo.getAbsFilesDir())) {
                long execStartTime = System.currentTimeMillis();
                Pair<Boolean, String> execResult = VitaContext.getModuleProvider().compMoverProvider().getMover(compDownloadInfo.remoteInfo.uniqueName).moveCompBack(compDownloadInfo.remoteInfo.uniqueName, localComponentInfo);
                long execEndTime = System.currentTimeMillis();
                if (!execResult.first) {
                    Logger.e(LOG_TAG, "[Stop Patch] moveCompBack failed! %s ,reason: %s", compDownloadInfo.remoteInfo.uniqueName, execResult.second);
                    ApmReporter.reportStepCost(VitaConstants.ReportMoveDiffCode.MOVE_COMP_BACK_FAILURE, compDownloadInfo.remoteInfo.uniqueName, "", execResult.second, execEndTime - execStartTime);
                    vitaFileManager.invalidateComp(compDownloadInfo.remoteInfo.uniqueName);
                    retryDownload(downloadResponse, compDownloadInfo);
                    return false;
                }
                ApmReporter.reportStepCost(VitaConstants.ReportMoveDiffCode.MOVE_COMP_BACK_SUCCESS, compDownloadInfo.remoteInfo.uniqueName, "", execResult.second, execEndTime - execStartTime);
                Logger.i(LOG_TAG, "moveCompBack success, compId is %s", compDownloadInfo.remoteInfo.uniqueName);
            }
        }

        // Checked after the diff preparation and for full packages too. A blacklisted component
        // finishes as BLACK_LIST, with no patch and no retry.
        if (VitaContext.getVitaManager().getBlacklistComps().contains(compDownloadInfo.remoteInfo.uniqueName)) {
            Logger.i(LOG_TAG, "[Stop Patch] Blacklist component: %s won't do Patch", compDownloadInfo.remoteInfo.uniqueName);
            finishDownload(compDownloadInfo, false, new IFetcherListener.ResultInfo(IFetcherListener.ResultType.BLACK_LIST, "is hit balck list"));
            return false;
        }

        Logger.i(LOG_TAG, "[Start patch] %s; [Patch type] %s; [Security Level] %s",
                compDownloadInfo.remoteInfo.uniqueName, getPatchTypeName(compDownloadInfo, compDownloadInfo.downloadingMeta.a), compDownloadInfo.remoteInfo.securityLevel);

        // VitaManagerImpl hears the old and new versions before the patcher touches any file.
        if (VitaContext.getVitaManager() instanceof VitaManagerImpl) {
            VitaManagerImpl vitaManager = (VitaManagerImpl) VitaContext.getVitaManager();
            vitaManager.notifyBeforeCompUpdate(compDownloadInfo.remoteInfo.uniqueName, compDownloadInfo.localVersion, compDownloadInfo.remoteInfo.version);
        }

        boolean patchResult = runPatch(downloadResponse, compDownloadInfo);
        return patchResult;
    }

    /**
     * Applies the downloaded file through the component's patcher and, on success, publishes the
     * new version. The PatchCallback defined here records timings into compDownloadInfo and
     * handles failures by reporting and retrying. diffType is set on remoteInfo before remoteInfo
     * is handed to the patcher. Returns false without finishing the fetch when the unique name is
     * null or the patcher returns false.
     */
    private boolean runPatch(DownloadResponse downloadResponse, CompDownloadInfo compDownloadInfo) {
        if (null == compDownloadInfo.remoteInfo.uniqueName) {
            VitaContext.getErrorReporter().onUnexpected("comp id is null");
            return false;
        }

        // Recorded so that a failure report can say whether zip diff was supported.
        compDownloadInfo.isSupportZipDiff = ABUtils.isSupportZipDiff();

        ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.START_PATCH, compDownloadInfo);
        // Decryption start is reported only for encrypted security levels, matching the
        // DECRYPT_SUCCESS report after patching.
        if (VitaCipher.isEncrypted(compDownloadInfo.remoteInfo.securityLevel)) {
            ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.START_DECRYPT, compDownloadInfo);
        }

        ComponentPatcher.PatchCallback patchStatusListener = new ComponentPatcher.PatchCallback() {

            // Shared across the callback methods. endTime from onPatchedToExtraDir is also the
            // start of the upgrade interval.
            long startTime = 0L;
            long endTime = 0L;

            @Override
            public void onPatchStart(@NonNull PatchApplier patchApplier) {
                // Decrypt and decompress costs are stored in compDownloadInfo, which later status
                // reports carry.
                patchApplier.setTimingListener(new PatchTimingListener() {
                            @Override
                            public void onDecrypted(long decryptCost) {
                                compDownloadInfo.decryptTime = decryptCost;
                            }

                            @Override
                            public void onDecompressed(long decompressCost) {
                                compDownloadInfo.decompressTime = decompressCost;
                            }
                        }
                );

                startTime = System.currentTimeMillis();
                ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.PATCH_TO_EXTRA_DIR_START, compDownloadInfo);
            }

            @Override
            public void onPatchedToExtraDir() {
                // For example, a start at 1000 ms and the extra directory ready at 1600 ms give a
                // patchTime of 600.
                endTime = System.currentTimeMillis();
                compDownloadInfo.patchTime = (endTime - startTime);
                Logger.i(LOG_TAG, "compId is %s, patch time is %s", compDownloadInfo.remoteInfo.uniqueName, compDownloadInfo.patchTime);
                ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.PATCH_TO_EXTRA_DIR_SUCCESS, compDownloadInfo);
            }

            @Override
            public void onUpgradeSuccess() {
                long upgradeStartTime = System.currentTimeMillis();
                // Measured from onPatchedToExtraDir. For example, endTime 1600 and now 1750 give
                // 150 ms.
                compDownloadInfo.patchUpgradeTime = (upgradeStartTime - endTime);
                Logger.i(LOG_TAG, "compId is %s, patch upgrade time is %s", compDownloadInfo.remoteInfo.uniqueName, compDownloadInfo.patchUpgradeTime);
                ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.PATCH_UPGRADE_SUCCESS, compDownloadInfo);
                // 补丁成功后，清除新目录下冗余的无用文件
                if (NewDirCompUtils.isNewDirComp(compDownloadInfo.remoteInfo.uniqueName)) {
                    // Same per-version directory that runPatch sets before patching; redundant
                    // files are removed from it.
                    String newDirName = compDownloadInfo.remoteInfo.uniqueName + File.separator + compDownloadInfo.remoteInfo.version;
                    Logger.i(LOG_TAG, "patch success, clean redundancy files in new dir according to manifest file, dir is %s", newDirName);
                    vitaFileManager.cleanRedundantFiles(compDownloadInfo.remoteInfo.uniqueName, newDirName);
                }
            }

            @Override
            public void onPatchFailed(@NonNull Exception e) {
                // With no remote info nothing can be reported, so it goes straight to retry.
                if (compDownloadInfo == null || compDownloadInfo.remoteInfo == null) {
                    retryDownload(downloadResponse, compDownloadInfo);
                    return;
                }

                RemoteComponentInfo remoteComponentInfo = compDownloadInfo.remoteInfo;
                // Storage errors already seen for this component and version are not reported
                // again; other errors are reported every time. The download is retried either way.
                if (canRetryPatch(e, remoteComponentInfo.uniqueName, remoteComponentInfo.version)) {
                    // 区分一下 不需要记录的文件不上报
                    reportPatchFailure(e, compDownloadInfo, downloadResponse, false);

                    // Remembering the key makes the next identical storage error skip the report.
                    if (isStorageErrorInstance(e)) {
                        patchErrorKeys.add(buildErrorKeyInstance(e, remoteComponentInfo.uniqueName, remoteComponentInfo.version));
                    }

                    // On no-space errors, the low-storage cleanup runs when the provider opts in;
                    // otherwise VitaManagerImpl is told about low storage.
                    if (isNoSpaceError(e)) {
                        if (VitaContext.getVitaManager() instanceof VitaManagerImpl) {
                            if (VitaContext.getVitaProvider().optLowStorage()) {
                                Logger.i(LOG_TAG, "on patch fail because of low storage, invoke clean");
                                VitaContext.getModuleProvider().lowStorage().invokeLowStorageClean();
                            } else {
                                VitaManagerImpl vitaManager = (VitaManagerImpl) VitaContext.getVitaManager();
                                vitaManager.notifyLowStorage();
                            }
                        }
                    }
                }
                // Moves to the next URL in the chain, or ends the fetch with ALL_RETRY_FAIL when
                // none is left.
                retryDownload(downloadResponse, compDownloadInfo);
            }
        };

        // Matched on the URL suffix, with br tried first and only when br support is on. For
        // example, "…/pkg.7z" sets "7z". A br URL with br disabled falls through to the error
        // branch.
        if (brEnabled && compDownloadInfo.downloadingMeta.a != null &&
                compDownloadInfo.downloadingMeta.a.endsWith(EXT_BR)) {
            compDownloadInfo.remoteInfo.diffType = "br";
        } else if (compDownloadInfo.downloadingMeta.a != null &&
                compDownloadInfo.downloadingMeta.a.endsWith(EXT_7Z)) {
            compDownloadInfo.remoteInfo.diffType = "7z";
        } else if (compDownloadInfo.downloadingMeta.a != null &&
                compDownloadInfo.downloadingMeta.a.endsWith(EXT_ZIP)) {
            compDownloadInfo.remoteInfo.diffType = "zip";
        } else {
            String message = String.format("wrong component format: neither br, 7z nor zip. Url is: %s", compDownloadInfo.downloadingMeta.a);
            Logger.e(LOG_TAG, message);
            reportPatchError(10, message, compDownloadInfo, downloadResponse);
            retryDownload(downloadResponse, compDownloadInfo);
            return false;
        }

        // New-directory components are patched into "uniqueName/version" with an explicit diff
        // flag; legacy components use patch().
        boolean patchResult = false;
        if (NewDirCompUtils.isNewDirComp(compDownloadInfo.remoteInfo.uniqueName)) {
            // Taken from the response URL only, so rewriting dirName on the next line does not
            // affect it.
            boolean settingDiffPatch = isDiffPatch(compDownloadInfo, downloadResponse);
            // 新旧目录 remoteInfo dirName 不同
            compDownloadInfo.remoteInfo.dirName = compDownloadInfo.remoteInfo.uniqueName + File.separator + compDownloadInfo.remoteInfo.version;
            patchResult = VitaContext.getComponentPatchManager().getPatcher(compDownloadInfo.remoteInfo.uniqueName)
                    .patchToNewDir(downloadResponse.getFileSavePath(), settingDiffPatch, compDownloadInfo.remoteInfo, patchStatusListener);
        } else {
            patchResult = VitaContext.getComponentPatchManager().getPatcher(compDownloadInfo.remoteInfo.uniqueName)
                    .patch(downloadResponse.getFileSavePath(), compDownloadInfo.remoteInfo, patchStatusListener);
        }

        Logger.i(LOG_TAG, "[Patch result] %s, compId is %s ", patchResult, compDownloadInfo.remoteInfo.uniqueName);

        // The finished task is removed whatever the result, so checkDownloadQueue will not find it
        // again.
        IrisDownloadService.getInstance().remove(downloadResponse.getId());

        // Flushes the file manager's storage after every patch attempt, successful or not.
        VitaContext.getVitaFileManager().flushStorage();
        // This method adds no retry or finish on a false result; the callback's onPatchFailed is
        // where failures retry.
        if (!patchResult) {
            Logger.i(LOG_TAG, "patch not success, compId is %s", compDownloadInfo.remoteInfo.uniqueName);
            return false;
        }

        if (VitaCipher.isEncrypted(compDownloadInfo.remoteInfo.securityLevel)) {
            ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.DECRYPT_SUCCESS, compDownloadInfo);
        }
        ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.PATCH_SUCCESS, compDownloadInfo);

        // Success order is: listeners, version record, update tracker, init callbacks, then
        // finishDownload with SUCCESS.
        notifyPatchSucceeded(compDownloadInfo.remoteInfo);
        // Records the final dirName, which is the per-version directory for new-directory
        // components.
        ComponentVersionRecorder.getInstance().record(compDownloadInfo.remoteInfo.dirName, compDownloadInfo.remoteInfo.uniqueName, compDownloadInfo.remoteInfo.version);

        ComponentUpdateTracker.getInstance().onComponentUpdated(compDownloadInfo.remoteInfo.uniqueName);

        final String compName = compDownloadInfo.remoteInfo.uniqueName;
        if (VitaContext.getVitaManager() instanceof VitaManagerImpl) {
            //通知VitaManager该组件已经下载完成
            VitaManagerImpl vitaManager = (VitaManagerImpl) VitaContext.getVitaManager();
            vitaManager.notifyVitaInitCallbacks(compName);
        }

        finishDownload(compDownloadInfo,
                true,
                new IFetcherListener.ResultInfo(IFetcherListener.ResultType.SUCCESS, null));

        return true;
    }

    /**
     * Lazy singleton using double-checked locking on the class.
     */
    public static VitaDownloader get() {
        if (null == instance) {
            synchronized (VitaDownloader.class) {
                if (null == instance) {
                    instance = new VitaDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * True when the HTTP code is in 400..487 or 500..599, or the error code is in -100..-1. For
     * example, 404 or -3 match, while 200 with error code 0, or 488, does not.
     */
    private boolean isRetryableResponse(DownloadResponse downloadResponse) {
        int responseCode = downloadResponse.getResponseCode();
        int errorCode = downloadResponse.getErrorCode();
        return (400 <= responseCode && responseCode < 488) || (500 <= responseCode && responseCode < 600) || (-100 <= errorCode && errorCode < 0);
    }

    /**
     * Always retries first. The DOWNLOAD_FAILURE report and the listener call run only for
     * responses outside the ranges in isRetryableResponse, and the listener call only when no
     * further URL remains.
     */
    private void onDownloadFailed(DownloadResponse downloadResponse,
                                  CompDownloadInfo compDownloadInfo) {
        Logger.i(LOG_TAG, "[download failed] %s", compDownloadInfo.remoteInfo.uniqueName);
        retryDownload(downloadResponse, compDownloadInfo);
        if (!isRetryableResponse(downloadResponse)) {
            Pair<String, String> nextDownloadUrl = nextDownloadUrl(compDownloadInfo);
            // Runs after retryDownload, which may already have moved downloadingMeta forward, so
            // this looks one step past the URL now downloading. Example: a failed 7z diff restarts
            // as 7z full, the next URL here is zip full, and no failure is announced.
            if (TextUtils.isEmpty(nextDownloadUrl.a))
                notifyDownloadFailed(compDownloadInfo.remoteInfo, 1);
            ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.DOWNLOAD_FAILURE, compDownloadInfo);
        }
    }


    /**
     * Entry point for every finished task. It rebuilds CompDownloadInfo from the app data and
     * copies size, timing and URL from the response into it. Status 8 then goes to
     * scheduleDownload and status 16 to the retry path. Any other status finishes the fetch with
     * DOWNLOAD_CALLBACK_ERROR.
     */
    @WorkerThread
    private void onDownloadReceived(
            @Nullable DownloadResponse downloadResponse) {
        Logger.i(LOG_TAG, "onReceive: %s", downloadResponse);
        if (downloadResponse == null) {
            Logger.e(LOG_TAG, "DownloadResponse is empty");
            return;
        }

        // Without parsable app data the component cannot be identified, so the task is removed and
        // nobody is notified.
        CompDownloadInfo compDownloadInfo = GsonUtil.fromJson(gson, downloadResponse.getAppData(), CompDownloadInfo.class);
        if (compDownloadInfo == null) {
            IrisDownloadService.getInstance().remove(downloadResponse.getId());
            Logger.e(LOG_TAG, "compDownloadInfo is null. %s", downloadResponse.getUrl());
            return;
        }

        RemoteComponentInfo remoteComponent = compDownloadInfo.remoteInfo;

        // For V3 components the expected signature comes from the response header and replaces the
        // second element of downloadingMeta. verifySignature later checks against that value; with
        // no headers the old value stays.
        if (remoteComponent.isV3Comp) {
            Map<String, String> headers = downloadResponse.getHeaders();
            Logger.i(LOG_TAG, "onReceive V3 comp %s", compDownloadInfo.remoteInfo.uniqueName);
            if (headers != null) {
                compDownloadInfo.downloadingMeta = new Pair<>(compDownloadInfo.downloadingMeta.a, headers.get("x-pos-meta-digest"));
            } else {
                Logger.w(LOG_TAG,"v3 comp %s has no header : x-pos-meta-digest", compDownloadInfo.remoteInfo.uniqueName);
            }
            // 校验字段为空
            if(TextUtils.isEmpty(compDownloadInfo.downloadingMeta.b) &&
                    downloadResponse.getStatus() == 8) {
                // A successful V3 download with no digest is tracked with code 42, but processing
                // continues to the signature check.
                VitaContext.getErrorTracker().track(remoteComponent.uniqueName, 42);
            }
        }

        // Bytes to KB; for example, 2048 bytes give 2.0.
        compDownloadInfo.downloadSize = (downloadResponse.getTotalSize() / 1024.0F);
        // Negative costs are clamped to 0; the network cost below is clamped the same way.
        compDownloadInfo.downloadTime = Math.max(0L, downloadResponse.getTotalCost());
        compDownloadInfo.downloadUrl = downloadResponse.getUrl();
        compDownloadInfo.downloadNetTime = Math.max(0L, downloadResponse.getDownloadCost());
        compDownloadInfo.downloadIsJumpSuspend = downloadResponse.isEverBeenInterrupted();
        compDownloadInfo.downloadIsBgSuspend = downloadResponse.isEverBeenPaused();

        // Status 8 is the only one that leads to patching.
        if (downloadResponse.getStatus() != 8) {
            Logger.e(LOG_TAG, "Download NOT Success. compId: %s. responseCode: %d; ErrorCode: %d; ErrorMsg: %s",
                    compDownloadInfo.remoteInfo.uniqueName,
                    downloadResponse.getResponseCode(),
                    downloadResponse.getErrorCode(),
                    downloadResponse.getErrorMsg()
            );
            // Status 16 is the failure path with retries; any other status other than 8 ends the
            // fetch without a retry.
            if (downloadResponse.getStatus() == 16) {

                // The error is reported and remembered only the first time for this component,
                // version and code pair. onDownloadFailed runs either way.
                if (canRetryDownload(downloadResponse, remoteComponent.uniqueName, remoteComponent.version)) {
                    reportPatchError(11, "downloadErrorReason: " + downloadResponse.getErrorCode() + "-" + downloadResponse.getResponseCode(), compDownloadInfo, downloadResponse);
                    downloadErrorKeys.add(buildDownloadErrorKey(downloadResponse.getErrorCode(),
                            downloadResponse.getResponseCode(),
                            remoteComponent.uniqueName,
                            remoteComponent.version));
                }
                onDownloadFailed(downloadResponse, compDownloadInfo);
            } else {
                finishDownload(compDownloadInfo, false, new IFetcherListener.ResultInfo(IFetcherListener.ResultType.DOWNLOAD_CALLBACK_ERROR, "download error. " + downloadResponse.getStatus()));
                Logger.i(LOG_TAG, "Download error. status: %d; uniqueName: %s", downloadResponse.getStatus(), compDownloadInfo.remoteInfo.uniqueName);
            }
        } else {
            // Download listeners hear success before the signature check and patching.
            notifyDownloadFinished(compDownloadInfo.remoteInfo);
            reportManualUpdate(compDownloadInfo);
            // Signature check and patching happen later on the file-system executor, not in this
            // callback.
            scheduleDownload(downloadResponse, compDownloadInfo);
        }
    }

    /**
     * A null or empty message never counts as read-only.
     */
    private boolean isReadOnlyError(@NonNull Exception e) {
        String message = e.getMessage();
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        return message.contains(READ_ONLY_MESSAGE) || message.contains(PERMISSION_DENIED_MESSAGE);
    }

    /**
     * A null message is concatenated as "null". The storage errors that use this key always have a
     * message, because they were matched by contains().
     */
    private String buildErrorKeyInstance(Exception exception, String uniqueName, String version) {
        return uniqueName + version + exception.getMessage();
    }

    /**
     * A null or empty message never counts as a no-space error.
     */
    private boolean isNoSpaceError(@NonNull Exception e) {
        String message = e.getMessage();
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        return message.contains(NO_SPACE_MESSAGE) || message.contains(DISK_OVERFLOW_MESSAGE) ||
                message.contains(WRITE_ENOSPC_MESSAGE) || message.contains(OPEN_ENOSPC_MESSAGE);
    }

    /**
     * Looks up the task ID stored under the key and asks the download service for it. Returns null
     * when no ID is stored or the service has no such task.
     */
    @Nullable
    private CallerInfo findDownloadTask(String key) {
        String downloadId = mmkv.getString(key, "");
        CallerInfo callerInfo = null;
        if (!TextUtils.isEmpty(downloadId)) {
            callerInfo = IrisDownloadService.getInstance().getInfo(downloadId);
        }
        return callerInfo;
    }

    /**
     * Groups component IDs by directory name and stores each set, replacing any set already stored
     * under that key. When a commit fails, each entry of the caller's list whose component is in
     * that set is removed, so those components are not downloaded in this call.
     */
    private void recordDownloadingComps(List<CompDownloadInfo> downloadInfoList) {
        // 生成<组目录,组件列表>
        Map<String, Set<String>> dirComps = new HashMap<>();
        for (CompDownloadInfo downloadInfo : downloadInfoList) {
            String dirName = downloadInfo.remoteInfo.dirName;
            String compId = downloadInfo.remoteInfo.uniqueName;
            Set<String> compSet;
            if (dirComps.containsKey(dirName)) {
                compSet = dirComps.get(dirName);
            } else {
                compSet = new HashSet<>();
            }
            compSet.add(compId);
            // Putting the set back adds it to the map for a directory seen for the first time.
            dirComps.put(downloadInfo.remoteInfo.dirName, compSet);
        }

        // <dirName, componentSet>
        for (Map.Entry<String, Set<String>> entry : dirComps.entrySet()) {
            // commit() is used because its success flag decides whether the group stays in the
            // list.
            boolean isPersistSucc = mmkv.edit().putStringSet(DOWNLOADING_COMPONENTS_PREFIX + entry.getKey(), entry.getValue()).commit();
            if (!isPersistSucc) {
                //MMKV存储失败时，本次任务中删除该目录下的下载信息
                Set<String> compSet = entry.getValue();
                if (compSet != null) {
                    Iterator<CompDownloadInfo> it = downloadInfoList.iterator();
                    while (it.hasNext()) {
                        CompDownloadInfo downloadInfo = it.next();
                        if (downloadInfo != null && compSet.contains(downloadInfo.remoteInfo.uniqueName)) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the URL pair to try after the one in downloadingMeta. With nothing tried yet
     * (UNKNOWN), diff packages come first when supportDiff is set, in the order br (only if
     * enabled), 7z, zip, then full packages in the same order. After a failure the chain steps
     * down: br diff to br full or zip full, 7z diff to 7z full or zip full, and br full, 7z full
     * or zip diff to zip full. Any other type keeps the empty pair, which ends retries.
     */
    @NonNull
    private Pair<String, String> nextDownloadUrl(@NonNull CompDownloadInfo compDownloadInfo) {
        RemoteComponentInfo remoteComponentInfo = compDownloadInfo.remoteInfo;

        // The empty pair is the "no more URLs" result that callers test with TextUtils.isEmpty.
        Pair<String, String> ret = Pair.create("", "");

        // The type is derived from the URL currently in downloadingMeta, so the caller must not
        // have replaced it yet.
        VitaDownload.PatchType type = VitaDownload.getPatchType(compDownloadInfo, compDownloadInfo.downloadingMeta.a);

        switch (type) {
            case UNKNOWN:
                if (remoteComponentInfo.supportDiff) {
                    ret = remoteComponentInfo.getBrDiffPair();
                    // A non-empty br URL is skipped when br is disabled.
                    if (brEnabled && !isEmptyUrl(ret)) {
                        break;
                    }
                    ret = remoteComponentInfo.getZ7DiffPair();
                    if (!isEmptyUrl(ret)) {
                        break;
                    }
                    ret = remoteComponentInfo.getZipDiffPair();
                    if (!isEmptyUrl(ret)) {
                        break;
                    }
                }
                // Reached when supportDiff is false or every diff URL is empty. The zip full pair
                // at the end may itself be empty.
                ret = remoteComponentInfo.getBrFullPair();
                if (brEnabled && !isEmptyUrl(ret)) {
                    break;
                }
                ret = remoteComponentInfo.getZ7FullPair();
                if (!isEmptyUrl(ret)) {
                    break;
                }
                ret = remoteComponentInfo.getZipFullPair();
                break;
            // This step falls back to br full without checking brEnabled.
            case BR_DIFF:
                ret = remoteComponentInfo.getBrFullPair();
                if (isEmptyUrl(ret)) {
                    ret = remoteComponentInfo.getZipFullPair();
                }
                break;
            case Z7_DIFF:
                ret = remoteComponentInfo.getZ7FullPair();
                if (isEmptyUrl(ret)) {
                    ret = remoteComponentInfo.getZipFullPair();
                }
                break;
            case BR_FULL:
            case Z7_FULL:
            case ZIP_DIFF:
                ret = remoteComponentInfo.getZipFullPair();
                break;
            default:
                break;
        }

        Logger.d(LOG_TAG, "[acquireNextDownloadUrl] compId:%s, type:%s, ret:%s",
                compDownloadInfo.remoteInfo.uniqueName, type, ret);
        return ret;
    }


    /**
     * Synchronized so concurrent removals on this instance do not overwrite each other's
     * read-modify-write. It edits a copy, so the set the store returned is not changed in place.
     * Returns the commit result, which cleanupDownloadDir needs before deleting anything.
     */
    private synchronized boolean removeDownloadingComp(String dirName, String compId) {
        Set<String> set = new HashSet<>(mmkv.getStringSet(DOWNLOADING_COMPONENTS_PREFIX + dirName, new HashSet<>()));
        set.remove(compId);

        boolean isPersistSucc = mmkv.edit().putStringSet(DOWNLOADING_COMPONENTS_PREFIX + dirName, set).commit();
        return isPersistSucc;
    }

    /**
     * Starts or reuses a download for one component, and checkDownloadQueue decides whether a new
     * task is needed. A new request carries the component info as JSON app data, and its task ID
     * is stored under COMP_KEY_PREFIX plus the unique name. Returns true when a task was started
     * or an existing one is kept. Returns false for an empty URL, a thrown exception, or a newer
     * version already queued.
     */
    private boolean startDownload(final CompDownloadInfo compDownloadInfo) {
        String compKey = COMP_KEY_PREFIX + compDownloadInfo.remoteInfo.uniqueName;

        //获取待下载的url以及下载方式
        Pair<String, String> urlPair = nextDownloadUrl(compDownloadInfo);
        // The URL is passed so that an existing task with a different URL can be dropped when that
        // check is enabled.
        Pair<Boolean, Boolean> statePair = checkDownloadQueue(compKey, compDownloadInfo.remoteInfo.uniqueName,
                urlPair.a, compDownloadInfo.remoteInfo.version, compDownloadInfo.downloadPriority);

        // A null first element is treated as permission to start.
        if (statePair.a == null || statePair.a) {

            DownloadRequest.Builder downloadRequestBuilder = new DownloadRequest.Builder();

            // Checked only after the queue check, so an existing task may already have been
            // removed by then.
            if (TextUtils.isEmpty(urlPair.a)) {
                Logger.i(LOG_TAG, "download url is empty");
                return false;
            }
            downloadRequestBuilder.setUrl(urlPair.a);
            // Stored before serialization, so onDownloadReceived sees which URL and signature this
            // task used.
            compDownloadInfo.downloadingMeta = urlPair;

            downloadRequestBuilder.setPriority(toDownloadPriority(compDownloadInfo.downloadPriority));
            // Priority 8 maps to Iris priority 8 and also restricts the download to Wi-Fi.
            if (compDownloadInfo.downloadPriority == 8) {
                downloadRequestBuilder.setWifiOnly(true);
            }

            // Set before toJson so the start time travels in the app data.
            compDownloadInfo.startTime = System.currentTimeMillis();

            downloadRequestBuilder.setAppData(VitaJsonUtil.toJson(compDownloadInfo))
                    .setChannel(DOWNLOAD_CHANNEL)
                    .setSortSeq(compDownloadInfo.remoteInfo.sortSeq)
                    .setIgnoreCache(false);

            downloadRequestBuilder.setConnectType(IrisConnectType.CDN);
            // Preview builds also download in the background any component whose unique name
            // contains "titan".
            boolean    backgroundDownload = BuildInfo.isPreview ? (compDownloadInfo.remoteInfo.backgroundDownload || compDownloadInfo.remoteInfo.uniqueName.contains("titan")) : compDownloadInfo.remoteInfo.backgroundDownload;
            downloadRequestBuilder.setBackgroundDownload(backgroundDownload);

            Logger.i(LOG_TAG, "[Start download component] compUniqueName: %s; RemoteVersion: %s;  LocalVersion: %s; urlType: %s; securityLevel: %d; background: %b",
                    compDownloadInfo.remoteInfo.uniqueName, compDownloadInfo.remoteInfo.version, compDownloadInfo.localVersion,
                    getPatchTypeName(compDownloadInfo, urlPair.a), compDownloadInfo.remoteInfo.securityLevel, compDownloadInfo.remoteInfo.backgroundDownload);
            try {
                DownloadHandle<DownloadResponse> handle =
                        IrisDownloadService.getInstance().newCaller(downloadRequestBuilder.build());
                if (handle != null) {
                    handle.start(downloadCallback);
                    CallerInfo downloadInfo = handle.getCallerInfo();
                    if (downloadInfo != null) {
                        // Without caller info no ID is stored, so later checkDownloadQueue and
                        // setDownloadPriority calls will not find this task.
                        mmkv.putString(compKey, downloadInfo.getId());
                    }
                }
                // START_DOWNLOAD is reported even when newCaller returned null.
                ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.START_DOWNLOAD, compDownloadInfo);
                return true;
            } catch (Exception e) {
                // A failure while building or starting the task is tracked with code 12 and
                // reported to the caller as false.
                VitaContext.getModuleProvider().errorTracker().track(compDownloadInfo.remoteInfo.uniqueName, 12, e.getMessage());
                Logger.e(LOG_TAG, "Ready to download: %s", e.getMessage());
                return false;
            }
        }

        return statePair.b != null && statePair.b;
    }

    /**
     * Iterates over a copy so listeners can be added or removed during notification; every notify
     * method here does the same.
     */
    private void notifyPatchStarted(RemoteComponentInfo remoteComponentInfo) {
        for (ComponentLifecycleListener listener : new ArrayList<>(patchListeners)) {
            listener.onPatchStart(remoteComponentInfo);
        }
    }

    /**
     * Runs only when the manual-update switch is on. The type of the URL in downloadingMeta gives
     * diff or full and the format: "br" for the br types, "7z" for the 7z types, and "zip"
     * otherwise, including UNKNOWN.
     */
    private void reportManualUpdate(CompDownloadInfo compDownloadInfo) {
        if (!ABUtils.isCompManualUpdateSwitch()) {
            return;
        }
        VitaDownload.PatchType patchType = VitaDownload.getPatchType(compDownloadInfo, compDownloadInfo.downloadingMeta.a);
        boolean isDegrade = compDownloadInfo.isDegrade;

        boolean isDiffPatch = patchType == VitaDownload.PatchType.BR_DIFF ||
                patchType == VitaDownload.PatchType.Z7_DIFF ||
                patchType == VitaDownload.PatchType.ZIP_DIFF;
        String diffType = patchType == VitaDownload.PatchType.BR_DIFF || patchType == VitaDownload.PatchType.BR_FULL ?
                "br" : patchType == VitaDownload.PatchType.Z7_DIFF || patchType == VitaDownload.PatchType.Z7_FULL ?
                "7z" : "zip";

        VitaContext.getModuleProvider().downloadStrategy().reportManualUpdate(compDownloadInfo, isDegrade, isDiffPatch, diffType);
    }

    /**
     * Responses outside the ranges in isRetryableResponse always return true, so they are reported
     * every time. Inside the ranges the result turns false once the same key has been recorded.
     */
    private boolean canRetryDownload(DownloadResponse downloadResponse, String downloadingComp, String targetVersion) {
        if (isRetryableResponse(downloadResponse)) {
            String key = buildDownloadErrorKey(downloadResponse.getErrorCode(),
                    downloadResponse.getResponseCode(),
                    downloadingComp,
                    targetVersion);
            return !downloadErrorKeys.contains(key);
        }

        return true;
    }

    /**
     * For example, component "a", version "1.2", error -3 and response 0 give "a1.2-3-0".
     */
    private String buildDownloadErrorKey(int errorCode, int responseCode, String downloadingComp, String targetVersion) {
        return downloadingComp + targetVersion + errorCode + "-" + responseCode;
    }

    /**
     * A zero-length file counts as missing.
     */
    private boolean fileExists(String filesSavePath) {
        if (TextUtils.isEmpty(filesSavePath)) {
            return false;
        }

        File file = new File(filesSavePath);
        return file.exists() && file.length() > 0;
    }

    /**
     * Defers the signature check and patching to FsOperationExecutor. Immediacy and priority are
     * first re-read from the download strategy, unless the priority is 8 and the
     * immediate-download flag is off. Both are passed to the PriorityRunnable, with a final flag
     * that is false for background downloads.
     */
    private void scheduleDownload(DownloadResponse downloadResponse, CompDownloadInfo compDownloadInfo) {
        // The flag defaults to false.
        boolean setImmediate = AbTest.instance().isFlowControl("ab_vita_set_immediatedownload_6030", false);
        if (compDownloadInfo.downloadPriority != 8 || setImmediate) {
            compDownloadInfo.downloadImmediately = VitaContext.getModuleProvider().downloadStrategy().isDownloadImmediately(compDownloadInfo.remoteInfo.uniqueName);
            compDownloadInfo.downloadPriority = VitaContext.getModuleProvider().downloadStrategy().getDownloadPriority(compDownloadInfo.remoteInfo.uniqueName);
        }
        long startTime = System.currentTimeMillis();
        Logger.d(LOG_TAG, "execute:run1 compId:%s, downloadImmediately:%b, downloadPriority:%d, startTime: %d, backgroundDownload: %b", compDownloadInfo.remoteInfo.uniqueName, compDownloadInfo.downloadImmediately, compDownloadInfo.downloadPriority, startTime, compDownloadInfo.remoteInfo.backgroundDownload);
        // The task checks the file again because it runs later than the scheduling. It then skips
        // the update when the local version already reaches the target, refuses a diff whose base
        // version has changed, verifies the signature and patches.
        FsOperationExecutor.get().submit(new PriorityRunnable(() -> {
                    Logger.i(LOG_TAG, "execute:run2 compId:%s, downloadImmediately:%b, downloadPriority:%d, startTime: %d, currentTime:%d, costTime:%d, backgroundDownload: %b", compDownloadInfo.remoteInfo.uniqueName, compDownloadInfo.downloadImmediately, compDownloadInfo.downloadPriority, startTime, System.currentTimeMillis(), System.currentTimeMillis() - startTime, compDownloadInfo.remoteInfo.backgroundDownload);

                    if (!fileExists(downloadResponse.getFileSavePath())) {
                        Logger.i(LOG_TAG, "PatchFile is not found for %s", compDownloadInfo.remoteInfo.uniqueName);
                        finishDownload(compDownloadInfo, false, new IFetcherListener.ResultInfo(IFetcherListener.ResultType.PATCH_FAIL, "PatchFile is not found"));
                        return;
                    }

                    // The version on disk now, which may differ from the localVersion recorded
                    // when the download started.
                    String realLocalVersion = vitaFileManager.getCompVersion(compDownloadInfo.remoteInfo.uniqueName);

                    String targetVersion = compDownloadInfo.remoteInfo.version;


                    //本地版本已是目标版本时，跳过本次更新
                    if (VersionUtils.isUpToDate(realLocalVersion, targetVersion)) {
                        // The task is removed and the fetch counts as success without patching.
                        Logger.i(LOG_TAG, "Component has been updated, skip this update. comp:%s; localVersion: %s; targetVersion: %s", compDownloadInfo.remoteInfo.uniqueName, realLocalVersion, targetVersion);
                        IrisDownloadService.getInstance().remove(downloadResponse.getId());
                        finishDownload(compDownloadInfo, true, new IFetcherListener.ResultInfo(IFetcherListener.ResultType.SUCCESS, "Component has been updated"));
                        return;
                    }

                    // The version the diff was built against, taken from the info at download
                    // time.
                    String originLocalVersion = compDownloadInfo.localVersion;

                    /**
                     * 差量更新的行为
                     */
                    if (isDiffPatch(compDownloadInfo, downloadResponse) && !VersionUtils.isUpToDate(realLocalVersion, originLocalVersion)) {
                        // The retry steps from the diff to a full package.
                        Logger.i(LOG_TAG, "Local version has changed, don't do patch. comp:%s; realLocalVersion: %s; targetVersion: %s", compDownloadInfo.remoteInfo.uniqueName, realLocalVersion, originLocalVersion);
                        reportPatchError(20, "local version has changed", compDownloadInfo, downloadResponse);
                        retryDownload(downloadResponse, compDownloadInfo);
                        return;
                    }


                    boolean signVerified = false;
                    Throwable exception = null;

                    // Marks this component as updating. The finally block clears the mark whatever
                    // happens, and finishDownload clears it too.
                    updateStatus.startUpdate(compDownloadInfo.remoteInfo.uniqueName);
                    try {
                        try {
                            // An IOException counts as a failed check, and its message replaces
                            // the signature in the report.
                            if (verifySignature(downloadResponse.getFileSavePath(), compDownloadInfo.downloadingMeta.b)) {
                                signVerified = true;
                            }
                        } catch (IOException e) {
                            exception = e;
                            signVerified = false;
                        }
                        if (signVerified) {
                            ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.DOWNLOAD_SUCCESS, compDownloadInfo);
                            // Read before patchComponent, which rewrites remoteInfo.dirName for
                            // new-directory components. Cleanup must use the directory name the
                            // component was grouped under in recordDownloadingComps.
                            String dirName = compDownloadInfo.remoteInfo.dirName;
                            // The download directory is cleaned only after a successful patch;
                            // failed patches leave the record in place.
                            if (patchComponent(downloadResponse, compDownloadInfo)) {
                                cleanupDownloadDir(compDownloadInfo, dirName);
                            }

                            Logger.i(LOG_TAG, "End process downloaded file: %s in Thread: %d", compDownloadInfo.remoteInfo.uniqueName, Thread.currentThread().getId());
                        } else {
                            Logger.i(LOG_TAG, "Sign verify Fails for %s, sign is %s", compDownloadInfo.remoteInfo.uniqueName, compDownloadInfo.downloadingMeta.b);
                            reportPatchError(6, exception != null ? exception.getMessage() : compDownloadInfo.downloadingMeta.b, compDownloadInfo, downloadResponse);
                            // Goes through the same retry path as a failed download.
                            onDownloadFailed(downloadResponse, compDownloadInfo);
                        }
                    } finally {
                        updateStatus.clear();
                    }
                }, compDownloadInfo.downloadImmediately, compDownloadInfo.downloadPriority,
                (BuildInfo.isPreview ? !(compDownloadInfo.remoteInfo.backgroundDownload || compDownloadInfo.remoteInfo.uniqueName.contains("titan")) : !compDownloadInfo.remoteInfo.backgroundDownload)));
    }

    /**
     * Falls back to UNKNOWN's name when the type is null.
     */
    private static String getPatchTypeName(CompDownloadInfo downloadInfo, String url) {
        VitaDownload.PatchType type = VitaDownload.getPatchType(downloadInfo, url);
        if (null != type) {
            return type.val;
        }
        return VitaDownload.PatchType.UNKNOWN.val;
    }

    private void notifyPatchSucceeded(RemoteComponentInfo remoteComponentInfo) {
        for (ComponentLifecycleListener listener : new ArrayList<>(patchListeners)) {
            listener.onPatchSuccess(remoteComponentInfo);
        }
    }

    public void removeDownloadListener(@NonNull DownloadEventListener listener) {
        downloadListeners.remove(listener);
    }

    private void notifyDownloadFinished(RemoteComponentInfo remoteComponentInfo) {
        for (DownloadEventListener listener : new ArrayList<>(downloadListeners)) {
            listener.onDownloadSuccess(remoteComponentInfo);
        }
    }

    public void removePatchListener(@NonNull ComponentLifecycleListener listener) {
        patchListeners.remove(listener);
    }

    /**
     * Called with reason 0 from reportPatchFailure; download failures use reason 1 through
     * notifyDownloadFailed.
     */
    private void notifyPatchFailed(RemoteComponentInfo remoteComponentInfo, int reason) {
        for (ComponentLifecycleListener listener : new ArrayList<>(patchListeners)) {
            listener.onPatchFail(remoteComponentInfo, reason);
        }
    }

    /**
     * An empty path or a missing file returns false without reading. The stream is closed whether
     * VitaUtils returns or throws, and any IOException reaches the caller.
     */
    private boolean verifySignature(String filePath, @Nullable String expectedSign) throws IOException {
        if (TextUtils.isEmpty(filePath)) return false;

        File file = new File(filePath);
        if (!file.exists()) return false;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return VitaUtils.verifySignature(expectedSign, inputStream);
        } finally {
            VitaUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Removes the component from its directory's downloading set. The directory is deleted only
     * after that commit succeeds and the set is empty, which means the last component of the group
     * has finished.
     */
    private void cleanupDownloadDir(CompDownloadInfo compDownloadInfo, String dirName) {
        // 依次清除本次操作记录以及可能的缓存目录
        if (removeDownloadingComp(dirName, compDownloadInfo.remoteInfo.uniqueName)) {
            // 如果下载组件集合为空, 且mmkv存储成功, 则删除该组件目录
            if (isDownloadingEmpty(dirName)) {
                vitaFileManager.deleteComp(dirName);
            }
        }
    }

    /**
     * Classifies by the response URL; any of the three diff types counts.
     */
    private boolean isDiffPatch(CompDownloadInfo compDownloadInfo, DownloadResponse downloadResponse) {
        String patchTypeName = getPatchTypeName(compDownloadInfo, downloadResponse.getUrl());
        return VitaDownload.PatchType.BR_DIFF.val.equals(patchTypeName) ||
                VitaDownload.PatchType.Z7_DIFF.val.equals(patchTypeName) ||
                VitaDownload.PatchType.ZIP_DIFF.val.equals(patchTypeName);
    }

    /**
     * Non-storage failures are reported as PATCH_FAILURE, plus DECRYPT_FAILURE for secure
     * exceptions. Patch listeners are notified only when no further URL remains. Every failure is
     * then tracked with code 7 and details such as free space and manifest state, and secure
     * exceptions get an extra record with code 23.
     */
    private void reportPatchFailure(Exception e, CompDownloadInfo compDownloadInfo, DownloadResponse downloadResponse, boolean isLock) {
        boolean storageError = isStorageErrorInstance(e);
        if (!storageError) {
            if (e instanceof VitaPatchSecureException) {
                ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.DECRYPT_FAILURE, compDownloadInfo);
            }
            ApmReporter.reportComponentUpdateStatus(VitaConstants.ReportPatchCode.PATCH_FAILURE, compDownloadInfo);

            // Called before retryDownload, so this is the URL the retry will use next.
            Pair<String, String> nextDownloadUrl = nextDownloadUrl(compDownloadInfo);
            if (TextUtils.isEmpty(nextDownloadUrl.a)) {
                notifyPatchFailed(compDownloadInfo.remoteInfo, 0);
            }
        }

        //补充上报信息
        String curPatchingFileName = "";
        // Patch exceptions carry the file being patched and its old size; other exceptions leave
        // "" and -1.
        MapBuilder customInfoBuilder = MapBuilder.create();
        long curOldFileSize = -1;
        if (e instanceof VitaPatchIOException) {
            VitaPatchIOException vitaPatchIOException = (VitaPatchIOException) e;
            curPatchingFileName = vitaPatchIOException.curFileName;
            curOldFileSize = vitaPatchIOException.curFileSize;
        } else if (e instanceof ZipPatchException) {
            ZipPatchException zipPatchException = (ZipPatchException) e;
            curPatchingFileName = zipPatchException.curFileName;
            curOldFileSize = zipPatchException.curFileSize;

            customInfoBuilder.put("zip_patch_resultCode", "" + zipPatchException.resultCode);
            customInfoBuilder.put("is_zip_patch_available", "" + zipPatchException.isZipPatchAvailable);
            Logger.e(LOG_TAG, "[Patch Fail] apk diff info code: %d; isSupportZipPatch: %b; isZipPatchAvailable: %b", zipPatchException.resultCode, zipPatchException.isSupportZipPatch, zipPatchException.isZipPatchAvailable);
        }

        Logger.e(LOG_TAG, "[Patch Fail] compName: %s; error: %s; curPatchingFile: %s; curFileSize: %d", compDownloadInfo.remoteInfo.uniqueName, e.getMessage(), curPatchingFileName, curOldFileSize);

        // Free internal space, formatted into a readable size by Formatter.formatFileSize.
        long availableSize = VitaUtils.getAvailableInternalSpace();
        String readableSpace = Formatter.formatFileSize(PddActivityThread.currentApplication().getApplicationContext(), availableSize);

        // Looked up under remoteInfo.dirName, which runPatch may already have rewritten to the
        // per-version directory.
        File manifestFile = vitaFileManager.getManifestFile(compDownloadInfo.remoteInfo.dirName, compDownloadInfo.remoteInfo.uniqueName);

        if (!TextUtils.isEmpty(compDownloadInfo.zipDiffFiles)) {
            customInfoBuilder.put("zip_diff_files", compDownloadInfo.zipDiffFiles);
        }

        // isLock is copied in as lock_file_existed; the manifest only counts as existing when it
        // is non-empty.
        Map<String, String> customInfoMap = customInfoBuilder.put("available_space", readableSpace)
                .put("patching_file_name", curPatchingFileName)
                .put("patching_old_file_size", String.valueOf(curOldFileSize))
                .put("lock_file_existed", String.valueOf(isLock))
                .put("manifest_exists", String.valueOf(manifestFile.exists() && manifestFile.length() > 0))
                .put("secure_level", String.valueOf(compDownloadInfo.remoteInfo.securityLevel))
                .put("secure_key", String.valueOf(compDownloadInfo.remoteInfo.securityKey))
                .put("secure_version", String.valueOf(VitaContext.getVitaCipher().getCipherVersion()))
                .put("is_support_zip_patch", String.valueOf(compDownloadInfo.isSupportZipDiff))
                .put("is_zip_diff_package", String.valueOf(compDownloadInfo.isZipDiffPackage))
                .build();

        reportPatchStatus(7,
                e.getMessage(),
                compDownloadInfo,
                downloadResponse,
                customInfoMap);

        if (e instanceof VitaPatchSecureException) {
            Map<String, String> customSecureInfoMap = MapBuilder.create()
                    .put("secureLevel", String.valueOf(compDownloadInfo.remoteInfo.securityLevel))
                    .put("secureKey", String.valueOf(compDownloadInfo.remoteInfo.securityKey))
                    .put("secureVersion", String.valueOf(VitaContext.getVitaCipher().getCipherVersion()))
                    .build();
            reportPatchStatus(23,
                    e.getMessage(),
                    compDownloadInfo,
                    downloadResponse,
                    customSecureInfoMap);
        }
    }

    private boolean canRetryPatch(Exception e, String uniqueName, String version) {
        if (isStorageErrorInstance(e)) {
            return !patchErrorKeys.contains(buildErrorKeyInstance(e, uniqueName, version));
        }

        return true;
    }

    private boolean isStorageErrorInstance(Exception e) {
        return isNoSpaceError(e) || isReadOnlyError(e);
    }

    /**
     * Base fields describe the component and the download. Custom entries are added afterwards and
     * replace base fields that have the same key. Everything is sent to the error tracker under
     * the given code.
     */
    private void reportPatchStatus(
            int code,
            String message,
            CompDownloadInfo compDownloadInfo,
            DownloadResponse downloadResponse,
            Map<String, String> customInfoMap) {
        Map<String, String> statusMap = MapBuilder.create()
                .put("compName", CompIdUtils.normalizeCompId(compDownloadInfo.remoteInfo.uniqueName))
                .put("localVersion", compDownloadInfo.localVersion)
                .put("newVersion", compDownloadInfo.remoteInfo.version)
                .put("downloadUrl", downloadResponse.getUrl())
                .put("patchType", getPatchTypeName(compDownloadInfo, downloadResponse.getUrl()))
                .put("realLocalVersion", vitaFileManager.getCompVersion(compDownloadInfo.remoteInfo.uniqueName))
                .put("irisDownloader", "true")
                .build();
        // A null or empty custom map adds nothing.
        if (customInfoMap != null && customInfoMap.size() > 0) {
            statusMap.putAll(customInfoMap);
        }
        VitaContext.getModuleProvider().errorTracker().track(compDownloadInfo.remoteInfo.uniqueName, code, message, statusMap);
    }

    /**
     * Public variant with no extra fields.
     */
    public void reportPatchError(int code,
                                 String message,
                                 CompDownloadInfo compDownloadInfo,
                                 DownloadResponse downloadResponse) {
        reportPatchStatus(code, message, compDownloadInfo, downloadResponse, null);
    }

    //只做download
    public void startDownloads(@NonNull List<CompDownloadInfo> downloadInfoList) {
        // An empty list does nothing. The list may shrink inside recordDownloadingComps when a
        // commit fails.
        if (downloadInfoList.size() > 0) {
            //记录所有需要更新的组件
            recordDownloadingComps(downloadInfoList);
            for (CompDownloadInfo compDownloadInfo : downloadInfoList) {
                if (null == compDownloadInfo) {
                    continue;
                }
                // A blocked version finishes at once with EXCEPTION_PROTECTION and starts no task.
                if (null != compDownloadInfo.remoteInfo
                        && VitaContext.getVitaManager().isBlock(compDownloadInfo.remoteInfo.uniqueName, compDownloadInfo.remoteInfo.version)) {
                    finishDownload(compDownloadInfo, false, new IFetcherListener.ResultInfo(IFetcherListener.ResultType.EXCEPTION_PROTECTION, "version block"));
                    continue;
                }
                // Start listeners run before the task is created, so a start failure still follows
                // a start notification.
                notifyDownloadStarted(compDownloadInfo.remoteInfo);
                // A false result covers an empty URL, an exception, or a newer version already
                // queued.
                if (!startDownload(compDownloadInfo)) {
                    finishDownload(compDownloadInfo,
                            false,
                            new IFetcherListener.ResultInfo(IFetcherListener.ResultType.DOWNLOAD_HANDLE_ERROR, "download failed"));
                }
            }
        }
    }

    /**
     * Clears UpdateStatus on every call, even when no component can be named.
     */
    private void finishDownload(CompDownloadInfo compDownloadInfo, boolean isSucc,
                                @Nullable IFetcherListener.ResultInfo resultInfo) {
        updateStatus.clear();
        if (compDownloadInfo != null && compDownloadInfo.remoteInfo != null) {
            notifyFetcher(isSucc, resultInfo, compDownloadInfo.remoteInfo.uniqueName);
        }
    }

    /**
     * Forwards to VitaManagerImpl.notifyCompFinishUpdate and requires the manager to be that
     * class.
     */
    private void notifyFetcher(boolean isSucc, @Nullable IFetcherListener.ResultInfo resultInfo, String... uniqueNames) {
        if (uniqueNames != null) {
            ((VitaManagerImpl) VitaContext.getVitaManager()).notifyCompFinishUpdate(isSucc, resultInfo, uniqueNames);
        }
    }

    /**
     * Decides what to do with an existing task stored for downloadKey. The first element says
     * whether startDownload should create a new task; the second is what startDownload returns
     * when it does not. Stale tasks are removed and a new task is allowed: unreadable app data, a
     * changed URL with the check on, a changed local version, an older version, or a failed state.
     * A newer queued version gives (false, false), and a same-version task that is running, paused
     * or done gives (false, true).
     */
    private Pair<Boolean, Boolean> checkDownloadQueue(String downloadKey, String downloadingComp, String downloadUrl, String targetVersion, int downloadPriority) {
        CallerInfo downloadInfo = findDownloadTask(downloadKey);
        // An entry exists only if a task ID was stored and the service still knows that task.
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getAppData())) {

            CompDownloadInfo info = GsonUtil.fromJson(gson, downloadInfo.getAppData(), CompDownloadInfo.class);
            if (info == null) {
                downloadManager.remove(downloadInfo.getId());
                return Pair.create(Boolean.TRUE, Boolean.FALSE);
            }

            // Only applies when enableIrisDownloadUrlCheck is on.
            if (ABUtils.enableIrisDownloadUrlCheck() && !TextUtils.equals(downloadInfo.getUrl(), downloadUrl)) {
                Logger.i(LOG_TAG, "url changed, it needs to download new url, compName=%s", downloadingComp);
                downloadManager.remove(downloadInfo.getId());
                return Pair.create(Boolean.TRUE, Boolean.FALSE);
            }

            String realLocalVersion = vitaFileManager.getCompVersion(downloadingComp);

            // While the flag below is on (its default is true), components in the virtual version
            // map skip the local-version comparison.
            boolean isVirtualVersion = VitaContext.getModuleProvider().virtualVersions().getVirtualVersionMap().containsKey(downloadingComp);

            String originLocalVersion = info.localVersion;

            boolean ignoreCheckVersion = VitaContext.getConfigCenter().isFlowControl("ab_vita_ignore_so_version_check_6410", true);

            if (ignoreCheckVersion) {
                if (!isVirtualVersion && !VersionUtils.isUpToDate(realLocalVersion, originLocalVersion)) {
                    Logger.i(LOG_TAG, "localVersion has changed, download a new one. originLocalVersion: %s; curLocalVer: %s", originLocalVersion, realLocalVersion);
                    downloadManager.remove(downloadInfo.getId());
                    return Pair.create(Boolean.TRUE, Boolean.FALSE);
                }
            } else {
                if (!VersionUtils.isUpToDate(realLocalVersion, originLocalVersion)) {
                    Logger.i(LOG_TAG, "localVersion has changed, download a new one. originLocalVersion: %s; curLocalVer: %s", originLocalVersion, realLocalVersion);
                    downloadManager.remove(downloadInfo.getId());
                    return Pair.create(Boolean.TRUE, Boolean.FALSE);
                }
            }


            //获取上次DB版本
            String downloadingVersion = info.remoteInfo.version;
            Logger.i(LOG_TAG,
                    "[checkDownloadQueue] compKey: %s existed DB version: %s; targetVersion: %s; download Status: %d",
                    info.remoteInfo.uniqueName,
                    downloadingVersion,
                    targetVersion,
                    downloadInfo.getStatus());

            // The existing task's priority is updated before the version comparison, even if the
            // task is removed right after.
            IrisDownloadService.getInstance().updatePriority(downloadInfo.getId(), toDownloadPriority(downloadPriority));

            // Per the log messages, a queued version below the target removes the old task and
            // falls through to a new download. A queued version above the target refuses the
            // request.
            if (VitaUtils.isVersionLessThanLegacy(downloadingVersion, targetVersion)) {
                Logger.i(LOG_TAG,
                        "[checkDownloadQueue] targetVersion > downloadingVersion => Allow download");
                downloadManager.remove(downloadInfo.getId());
            } else if (VitaUtils.isVersionLessThanLegacy(targetVersion, downloadingVersion)) {
                Logger.i(LOG_TAG,
                        "[checkDownloadQueue] downloadingVersion > targetVersion => Disallow download");
                return Pair.create(Boolean.FALSE, Boolean.FALSE);
            } else {
                // Same version. The log messages label statuses 1 and 2 as downloading, 4 and 8 as
                // paused or finished, and 16 as failed. Other statuses allow a new task and leave
                // the old one in place.
                switch (downloadInfo.getStatus()) {
                    case 2:
                    case 1:
                        Logger.i(LOG_TAG,
                                "[checkDownloadQueue] downloadingVersion is downloading => Disallow download");
                        return Pair.create(Boolean.FALSE, Boolean.TRUE);
                    case 4:
                    case 8:
                        Logger.i(LOG_TAG,
                                "[checkDownloadQueue] downloadingVersion is pausing / successFul, continue to download logic => Allow download");
                        // Resumed with the shared callback, so the result still reaches
                        // onDownloadReceived.
                        downloadManager.resume(downloadInfo.getId(), downloadCallback);
                        return Pair.create(Boolean.FALSE, Boolean.TRUE);
                    case 16:
                        Logger.i(LOG_TAG,
                                "[checkDownloadQueue] downloadingVersion failed to download  => Allow download");
                        downloadManager.remove(downloadInfo.getId());
                        break;
                    default:
                        break;
                }
            }
            return Pair.create(Boolean.TRUE, Boolean.FALSE);
        }
        // No stored task, or one with empty app data, always allows a new download.
        return Pair.create(Boolean.TRUE, Boolean.FALSE);
    }

    /**
     * True for a null pair or an empty first element.
     */
    private boolean isEmptyUrl(Pair<String, String> pair) {
        return pair == null || TextUtils.isEmpty(pair.a);
    }

    /**
     * @param immediateDownload 如果true，则任务变为最高任务，否则就低速下载
     */
    public void setDownloadPriority(String compKey, boolean immediateDownload) {
        // Same key format as startDownload; the lookup fails quietly when the task was never
        // recorded.
        String downloadKey = COMP_KEY_PREFIX + compKey;

        CallerInfo info = findDownloadTask(downloadKey);
        if (info != null && !TextUtils.isEmpty(info.getAppData())) {
            if (immediateDownload) {
                IrisDownloadService.getInstance().updatePriority(info.getId(), 8);
            } else {
                IrisDownloadService.getInstance().updatePriority(info.getId(), 2);
            }
            Logger.d(LOG_TAG, "set download task pri success, compKey is %s, immediateDownload is %b", compKey, immediateDownload);
        } else {
            Logger.i(LOG_TAG, "download task is not exist");
        }
    }

    public void addDownloadListener(@NonNull DownloadEventListener listener) {
        downloadListeners.add(listener);
    }

    /**
     * A null info is skipped here, unlike the other notify methods.
     */
    private void notifyDownloadStarted(@Nullable RemoteComponentInfo remoteComponentInfo) {
        if (remoteComponentInfo == null) return;

        for (DownloadEventListener listener : new ArrayList<>(downloadListeners)) {
            listener.onDownloadStart(remoteComponentInfo);
        }
    }

    private void notifyDownloadFailed(RemoteComponentInfo remoteComponentInfo, int reason) {
        for (DownloadEventListener listener : new ArrayList<>(downloadListeners)) {
            listener.onDownloadFail(remoteComponentInfo, reason);
        }
    }

    public void addPatchListener(@NonNull ComponentLifecycleListener listener) {
        patchListeners.add(listener);
    }

    /**
     * Only 4 and 8 pass through; anything else becomes 2, so 0 or 6 give 2.
     */
    private int toDownloadPriority(int downloadPriority) {
        switch (downloadPriority) {
            case 4:
                return 4;
            case 8:
                return 8;
            default:
                return 2;
        }
    }

    /**
     * Returns the shared static object that scheduleDownload and finishDownload update.
     */
    @NonNull
    public UpdateStatus getUpdateStatus() {
        return updateStatus;
    }
}
