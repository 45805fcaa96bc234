/*
 * Handles download-finished broadcasts for app upgrades. Only intents tagged "volantis" or
 * "volantis_patch" pass the filter, and the rest of the work runs on the upgrade thread pool
 * instead of the receiver's thread. The task looks up the finished download by id and, for the
 * "volantis" tag, parses its extra JSON into upgrade info, reports success or failure, and passes
 * the file path, size and outcome to the upgrade implementation.
 */
package com.valdanor.app_upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdanor.app_upgrade.bean.AppUpgradeInfo;
import com.valdanor.app_upgrade.http.ReportAction;
import com.valdanor.app_upgrade.http.UpgradeReporter;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common_upgrade.iris.IrisDownloader;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import support.lib.basic.download.DownloadManager;

import apm.functional.Supplier;
import app.foundation.Foundation;

import java.io.File;

public class PDDAppDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        String tag = null;
        // Any failure while reading the extra leaves tag null, which the filter below rejects.
        try {
            tag = intent.getStringExtra("extra_download_app_tag");
        } catch (Exception ignore) {
        }
        if (!TextUtils.equals("volantis", tag) && !TextUtils.equals("volantis_patch", tag)) {
            return;
        }
        // Defaults to 0 when the intent carries no id.
        final long downloadId = intent.getLongExtra("extra_download_id", 0);
        final String finalTag = tag;
        ThreadPoolProxy.getInstance().execute(ThreadBiz.Upgrade, "PDDAppDownloadReceiver#onReceive", new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadManager downloadManager = new DownloadManager(context, "volantis");
                    DownloadManager.DownloadTaskInfo downloadTaskInfo = downloadManager.getTaskInfo(downloadId);
                    if (downloadTaskInfo == null) {
                        return;
                    }
                    Supplier<Gson> gsonProvider = Foundation.getInstance().getNetworkProvider().getGsonProvider();
                    // Status 8 counts as success; any other status is reported as a failed
                    // download.
                    boolean success = downloadTaskInfo.status == 8;
                    if (TextUtils.equals("volantis", finalTag)) {
                        AppUpgradeInfo appUpgradeInfo = gsonProvider.get().fromJson(downloadTaskInfo.extra, AppUpgradeInfo.class);
                        UpgradeReporter.getInstance(context).report(
                                success ? ReportAction.DownloadOk : ReportAction.DownloadFail, appUpgradeInfo);
                        // The size is read from the file on disk, and File.length gives 0 for a
                        // missing file.
                        AppUpgradeImpl.getInstance(context).onAppDownloadComplete(success, appUpgradeInfo,
                                new IrisDownloader.DownloadTaskInfo(String.valueOf(downloadId), downloadTaskInfo.downloadPath,
                                        new File(downloadTaskInfo.downloadPath).length(), success));
                    }
                } catch (Exception exp) {
                    // Any exception, such as a JSON parse error, is logged and ends the task with
                    // no report sent.
                    Logger.e("PDDAppDownloadReceiver", "read download info error", exp);
                }
            }
        });
    }
}
