/*
 * Receives progress and completion events for an app package download. Unless silent, it mirrors
 * them to IrisNotifier, then reports the outcome and hands it to AppUpgradeImpl. Each instance
 * takes a task id from a shared counter, and that id together with downloadKey addresses its
 * notification. Completion runs on the Upgrade thread pool. There, the upgrade info is parsed from
 * the response's app data, success is judged, the result is notified and reported to two
 * reporters, and it is passed to onAppDownloadComplete.
 */
package com.valdanor.app_upgrade;

import android.content.Context;

import androidx.annotation.Nullable;

import app.foundation.Foundation;
import app.functional.Functions;

import com.google.gson.Gson;
import com.valdanor.app_upgrade.bean.AppUpgradeInfo;
import com.valdanor.app_upgrade.http.ReportAction;
import com.valdanor.app_upgrade.http.UpgradeReporter;
import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common_upgrade.iris.IrisDownloader;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import iris.download.DownloadResponse;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class AppDownloadCallback implements DownloadCallback {
    private static final String TAG = "Upgrade.AppIrisDownloadCallback";
    /**
     * Shared across all instances and threads. incrementAndGet gives the first callback 10001, the
     * next 10002, and so on.
     */
    public static final AtomicInteger nextId = new AtomicInteger(10000);
    public Context context;
    /**
     * When true, no notification is shown, but logging and reporting still happen.
     */
    public boolean isSilence;
    public String downloadKey;
    public int taskId;

    public AppDownloadCallback(Context context, boolean isSilence, String downloadKey) {
        this.context = context;
        this.isSilence = isSilence;
        this.downloadKey = downloadKey;
        taskId = nextId.incrementAndGet();
    }

    @Override
    public void onProgress(final long current, final long total) {
        Logger.i(TAG, "AppIrisDownloadCallback, isSilence: %s, onProgress, %s/%s", isSilence, current, total);
        if (!isSilence) {
            IrisNotifier.getInstance().showDownloadProgress(downloadKey, taskId, current, total);
        }
    }

    /**
     * A null result is ignored, so nothing is notified, reported or installed for it.
     */
    public void onDownloadCompleted(@Nullable final DownloadResponse result) {
        if (result == null) {
            return;
        }

        ThreadPoolProxy.getInstance().post(ThreadBiz.Upgrade, "AppIrisDownloadCallback#onCompleted", new Runnable() {

            @Override
            public void run() {
                try {
                    // 升级信息
                    AppUpgradeInfo info = Foundation.getInstance().getNetworkProvider().createGsonProvider(Functions.identityFunction()).get()
                            .fromJson(result.getAppData(), AppUpgradeInfo.class);
                    // Without parsable upgrade info, nothing is notified or reported.
                    if (info == null) {
                        return;
                    }
                    // 判断下载结果
                    File file = new File(result.getFileSavePath());
                    // Success needs status 8 plus a regular file at the save path. A status-8
                    // response whose file has since vanished counts as a failure.
                    final boolean success = result.getStatus() == 8 && file.exists() && file.isFile();
                    if (success) {
                        Logger.i(TAG, "AppIrisDownloadCallback, isSilence: %s, success: %s", isSilence, result);
                        if (!isSilence) {
                            IrisNotifier.getInstance().showDownloadFinished(downloadKey, taskId);
                        }
                    } else {
                        Logger.i(TAG, "AppIrisDownloadCallback, isSilence: %s, fail: %s", isSilence, result);
                        if (!isSilence) {
                            IrisNotifier.getInstance().showDownloadStatus(downloadKey, taskId, context.getResources().getString(UpgradeStringRes.downloadFailed));
                        }
                    }
                                    // 上报下载结果
                    UpgradeReporter.getInstance(context).report(success ? ReportAction.DownloadOk : ReportAction.DownloadFail, info);
                    // Both reporters receive the same outcome and info.
                    com.valdanor.app_upgrade.UpgradeReporter.reportDownloadEvent(success ? ReportAction.DownloadOk : ReportAction.DownloadFail, info);

                    IrisDownloader.DownloadTaskInfo downloadTaskInfo = new IrisDownloader.DownloadTaskInfo(result.getId(), result.getFileSavePath(), result.getTotalSize(), success);
                    // Both outcomes are passed on, because onAppDownloadComplete itself stops on
                    // failure.
                    AppUpgradeImpl.getInstance(context).onAppDownloadComplete(success, info, downloadTaskInfo);
                } catch (Exception e) {
                    // Any exception, such as malformed app data JSON, is logged and ends
                    // processing before the remaining steps.
                    Logger.e(TAG, "AppIrisDownloadCallback error: " + result, e);
                }
            }
        });
    }

    @Override
    public void onCompleted(@Nullable final Object resultObj) {
        // A non-null argument must be a DownloadResponse or the cast throws. A null argument
        // passes through and is ignored.
        onDownloadCompleted((DownloadResponse) resultObj);
    }
}
