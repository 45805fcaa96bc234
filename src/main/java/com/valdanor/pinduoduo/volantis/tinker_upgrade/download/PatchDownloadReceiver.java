/*
 * Listens for download broadcasts, keeps only the two upgrade tags, and moves the rest of the work
 * to the Upgrade thread pool. There it looks up the task by id and, for patch downloads only,
 * parses the task's extra JSON into PatchUpgradeInfo. It then reports the outcome to the patch
 * handler and passes the download on to it. The broadcast thread only reads intent extras;
 * DownloadManager and Gson work happens on the pool.
 */
package com.valdanor.pinduoduo.volantis.tinker_upgrade.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common_upgrade.report.AltaLioAction;
import com.valdanor.pinduoduo.common_upgrade.upgrade.bean.PatchUpgradeInfo;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.foundation.Foundation;
import support.lib.basic.download.DownloadManager;
import app.tinker.KenitPatchHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles download broadcasts. Only the volantis and volantis_patch tags pass, and only
 * volantis_patch results reach the patch handler.
 */
public class PatchDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String appTag = null;
        // An exception while reading the tag leaves it null, and the filter below rejects null.
        try {
            appTag = intent.getStringExtra("extra_download_app_tag");
        } catch (Exception e) {
        }
        if (!TextUtils.equals("volantis", appTag) && !TextUtils.equals("volantis_patch", appTag)) {
            return;
        }
        // A missing id defaults to 0 and is looked up like any other id; a null task result ends
        // the work quietly.
        final long downloadId = intent.getLongExtra("extra_download_id", 0L);
        // appTag is reassigned above, so a final copy is needed for the anonymous Runnable.
        final String finalTag = appTag;

        ThreadPoolProxy.getInstance().execute(ThreadBiz.Upgrade, "PatchDownloadReceiver#onReceive", new Runnable() {
            @Override
            public void run() {
                try {
                    // Both tags read tasks through a manager built with "volantis".
                    DownloadManager downloadManager = new DownloadManager(context, "volantis");
                    DownloadManager.DownloadTaskInfo taskInfo = downloadManager.getTaskInfo(downloadId);
                    if (taskInfo == null) {
                        return;
                    }
                    Gson gson = Foundation.getInstance().getNetworkProvider().getGsonProvider().get();
                    // Only status 8 counts as success; any other status is a failure.
                    boolean isSuccess = taskInfo.status == 8;
                    // A "volantis" download passes the filter but only gets its task looked up; it
                    // triggers no report or handler call.
                    if (TextUtils.equals("volantis_patch", finalTag)) {
                        // A parse failure or a null result throws before any report. The catch
                        // below logs it, so neither the report nor the handler call happens.
                        PatchUpgradeInfo patchUpgradeInfo = gson.fromJson(taskInfo.extra, PatchUpgradeInfo.class);
                        // 热更新下载状态上报
                        if (isSuccess) {
                            // For both outcomes, the action report is sent before the handler's
                            // succeeded or failed callback.
                            KenitPatchHandler.getInstance(context).reportPatchAction(AltaLioAction.DownloadOk, patchUpgradeInfo.patchVersion, null, null);
                        } else {
                            Map<String, String> tags = new HashMap<>();
                            tags.put("downloadType", "DownloadManager");
                            tags.put("status", String.valueOf(taskInfo.status));
                            tags.put("reason", String.valueOf(taskInfo.reason));
                            // String.valueOf turns a null description into the text "null", so the
                            // tag map holds no null values.
                            tags.put("description", String.valueOf(taskInfo.description));
                            KenitPatchHandler.getInstance(context).reportPatchAction(AltaLioAction.DownloadFail, patchUpgradeInfo.patchVersion, null, tags);
                        }
                        if (isSuccess) {
                            KenitPatchHandler.getInstance(context).onDownloadSucceeded(patchUpgradeInfo, taskInfo.downloadPath);
                        } else {
                            KenitPatchHandler.getInstance(context).onDownloadFailed(patchUpgradeInfo, "DownloadManager");
                        }
                        Logger.i("DownloadReceiver", "download status:" + isSuccess);
                    }
                } catch (Exception e) {
                    // Because the catch covers the whole task, a failure stops both reporting and
                    // patch handling for this broadcast.
                    Logger.e("DownloadReceiver", "read download info error", e);
                }
            }
        });
    }
}
