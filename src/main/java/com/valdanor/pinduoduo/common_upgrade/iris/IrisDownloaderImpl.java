/*
 * Implements IrisDownloader on the IrisDownloadService singleton and saves files under the app's
 * files directory. startDownload accepts an IrisDownloadTask or wraps a DownloadListener2 in one.
 * doDownload then asks checkDownloadStatus whether an earlier task under the task's download id
 * can be reused, resumed or must be replaced, and only then builds a new request. The task carries
 * the upgrade info, cookie, retry mode and callback, and receives the new download id. Status
 * codes 2, 4, 8 and 16 are the ones the logs label running, paused, success and failed.
 */
package com.valdanor.pinduoduo.common_upgrade.iris;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.BaseUpgradeInfo;

import java.io.File;

import iris.download.CallerInfo;
import iris.download.DownloadHandle;
import iris.download.DownloadRequest;
import iris.download.DownloadResponse;
import iris.download.IrisDownloadService;
import app.foundation.Foundation;
import app.functional.Functions;
import app.utils.FileMd5Util;
import apm.functional.Supplier;
import task.IrisDownloadTask;
import downloader.DownloadListener2;

public class IrisDownloaderImpl implements IrisDownloader {
    public String filesDir;
    /**
     * Gson comes from the network provider and serialises the upgrade info into the request's
     * referer field.
     */
    public Supplier<Gson> gsonHolder = Foundation.getInstance().getNetworkProvider().createGsonProvider(Functions.identityFunction());

    public IrisDownloaderImpl(Context context) {
        this.filesDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    @Override
    public void removeTasks(String... taskIds) {
        // A null array and empty ids are skipped; each remaining id is removed on its own.
        if (taskIds != null) {
            for (String taskId : taskIds) {
                if (!TextUtils.isEmpty(taskId)) {
                    IrisDownloadService.getInstance().remove(taskId);
                }
            }
        }
    }

    @Override
    public void cancelTask(boolean isFinish, String downloadId) {
        try {
            if (TextUtils.isEmpty(downloadId)) {
                return;
            }
            CallerInfo info = IrisDownloadService.getInstance().getInfo(downloadId);
            if (info == null) {
                return;
            }
            // 已结束或超过两天的任务直接移除
            if (isFinish || System.currentTimeMillis() - info.getLastModification() >= 172800000L) {
                IrisDownloadService.getInstance().remove(downloadId);
            }
        } catch (Exception e) {
            // Any service error is logged and swallowed, so startup continues.
            Logger.e("Upgrade.IrisDownloads", "volantis init error: " + e.getMessage());
        }
    }

    @Override
    public boolean startDownload(Object obj) {
        if (obj instanceof IrisDownloadTask) {
            return doDownload((IrisDownloadTask) obj);
        }
        if (obj instanceof DownloadListener2) {
            return doDownload(new IrisDownloadTask((DownloadListener2<?>) obj));
        }
        // Other objects, null included, are rejected with false.
        return false;
    }

    public final boolean doDownload(IrisDownloadTask task) {
        if (task == null) {
            return false;
        }
        try {
            if (!checkDownloadStatus(task)) {
                // True here means an existing task already covers the download (success delivered,
                // still running or resumed), so no new request is made.
                return true;
            }
            Logger.i("Upgrade.IrisDownloads", "downloadFile: %s", task.getUpgradeInfo());
            BaseUpgradeInfo info = task.getUpgradeInfo();
            // The md5 is stored as app data, which checkDownloadStatus later reads back;
            // auto-retry is on only for retry mode 2, with four threads and cache allowed.
            DownloadRequest request = new DownloadRequest.DownloadRequestBuilder().setUrl(info.url).setReferer(this.gsonHolder.get().toJson(task.getUpgradeInfo())).setFileSavePath(this.filesDir).setAppData(info.md5).setThreadCount(4).setCookie(task.getCookie()).setAutoRetry(task.getRetryMode() == 2).setMultiThread(true).setIgnoreCache(false).build();
            DownloadHandle<DownloadResponse> newCaller = IrisDownloadService.getInstance().newCaller(request);
            if (newCaller == null) {
                // No caller means false, which makes CommonPatchHandler fall back to its direct
                // download.
                return false;
            }
            CallerInfo callerInfo = newCaller.getCallerInfo();
            // Without caller info the task gets no id and is not started, and true is still
            // returned.
            if (callerInfo != null) {
                task.setDownloadId(callerInfo.getId());
                newCaller.start(task.getCallback());
            }
            return true;
        } catch (Exception e) {
            // Errors go to the task first, then false is returned.
            task.onError(e);
            return false;
        }
    }

    /**
     * @return 是否需要发起新的下载
     */
    public final boolean checkDownloadStatus(IrisDownloadTask task) {
        boolean shouldDownload = true;
        if (TextUtils.isEmpty(task.getDownloadId())) {
            // No previous id, or no service record for it, means a fresh download.
            return true;
        }
        IrisDownloadService instance = IrisDownloadService.getInstance();
        CallerInfo info = instance.getInfo(task.getDownloadId());
        Logger.i("Upgrade.IrisDownloads", "readyToDownload volantis iris");
        if (info == null) {
            return true;
        }
        Logger.i("Upgrade.IrisDownloads", info.toString());
        // Empty app data only logs; the old record is left and a new download is requested.
        if (TextUtils.isEmpty(info.getAppData())) {
            Logger.i("Upgrade.IrisDownloads", "readyToDownload status: INFO_EMPTY");
        } else if (task.isNewVersion(info)) {
            // When the task is a newer version than the stored record, the old record is removed
            // before downloading again.
            Logger.i("Upgrade.IrisDownloads", "readyToDownload status: NEW_VERSION");
            instance.remove(info.getId());
        } else {
            int status = info.getStatus();
            if (16 == status) {
                // A failed record is removed and downloaded again.
                Logger.i("Upgrade.IrisDownloads", "readyToDownload status:STATUS_FAILED");
                instance.remove(info.getId());
            } else if (8 == status) {
                Logger.i("Upgrade.IrisDownloads", "readyToDownload status:STATUS_SUCCESS");
                BaseUpgradeInfo upgradeInfo = task.getUpgradeInfo();
                // A finished file is reused only if its md5 matches the expected one, ignoring
                // case; an empty expected md5 forces a new download.
                if (TextUtils.isEmpty(upgradeInfo.md5) || !upgradeInfo.md5.equalsIgnoreCase(FileMd5Util.fileMd5(new File(info.getFilePath())))) {
                    instance.remove(info.getId());
                } else {
                    task.onDownloadSuccess(info);
                    shouldDownload = false;
                }
            } else if (2 == status) {
                Logger.i("Upgrade.IrisDownloads", "readyToDownload status:STATUS_RUNNING");
                // notifyRunning is tried a second time when the first call returns false; either
                // way no new download starts.
                if (!task.notifyRunning()) {
                    task.notifyRunning();
                }
                shouldDownload = false;
            } else if (4 == status) {
                Logger.i("Upgrade.IrisDownloads", "readyToDownload status:STATUS_PAUSED");
                // A paused task resumes with this task's callback.
                instance.resume(info.getId(), task.getCallback());
                shouldDownload = false;
            } else {
                // Other statuses are removed only under this AB flag (default off); a new download
                // is requested in both cases.
                if (AbTest.instance().isFlowControl("ab_volantis_download_unknown_51700", false)) {
                    instance.remove(info.getId());
                }
                Logger.i("Upgrade.IrisDownloads", "readyToDownload status:UNKNOWN --> " + status);
            }
        }
        return shouldDownload;
    }

    @Nullable
    @Override
    public DownloadTaskInfo getTaskInfo(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        CallerInfo info = IrisDownloadService.getInstance().getInfo(taskId);
        if (info == null) {
            return null;
        }
        DownloadTaskInfo taskInfo;
        // completed is true only for status 8; downloadedBytes takes the record's total byte
        // count.
        taskInfo = new DownloadTaskInfo(info.getId(), info.getFilePath(), info.getTotalBytes(),
                info.getStatus() == 8);
        return taskInfo;
    }

    @Override
    public boolean startDownloadWithFlag(Object obj, boolean isAsync) {
        // isAsync has no effect here.
        return startDownload(obj);
    }
}
