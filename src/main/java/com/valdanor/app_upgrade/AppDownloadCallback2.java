/*
 * Adapts one AppUpgradeInfo to the downloader's DownloadListener2 contract for an app package
 * download. The downloader asks it whether to start (shouldDownload) and for an id, type, priority
 * and progress callback, then reports begin, failure or completion back. Begin stores the download
 * id so getDownloadId can return it later, and completion hands the file details to the owning
 * AppUpgradeImpl. Silence mode and priority both come from the info's silence field.
 */
package com.valdanor.app_upgrade;

import android.content.Context;

import com.google.gson.Gson;
import com.valdanor.app_upgrade.bean.AppUpgradeInfo;
import com.valdanor.app_upgrade.http.ReportAction;
import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.common_upgrade.iris.IrisDownloader;

import downloader.DownloadListener2;
import app.foundation.Foundation;
import app.functional.Functions;
import iris.download.CallerInfo;
import iris.download.DownloadResponse;

public class AppDownloadCallback2 implements DownloadListener2<AppUpgradeInfo> {
    private static final String TAG = "Upgrade.AppIrisInfoFacade";

    /**
     * Owner task; supplies the context and the prefs that keep the download id, and receives the
     * completion result.
     */
    public AppUpgradeImpl upgradeTask;
    public AppUpgradeInfo upgradeInfo;
    public Context context;
    public AppDownloadCallback downloadCallback;

    public AppDownloadCallback2(Context context, AppUpgradeImpl upgradeTask, AppUpgradeInfo info) {
        this.upgradeTask = upgradeTask;
        this.upgradeInfo = info;
        this.context = context;
    }
    @Override
    public boolean isSilence() {
        return upgradeInfo.isSilence();
    }

    @Override
    public void onDownloadBegin(String downloadId) {
        upgradeTask.upgradePrefs.setAppDownloadId(downloadId);
        com.valdanor.app_upgrade.http.UpgradeReporter.getInstance(upgradeTask.getContext()).report(ReportAction.DownloadBegin, upgradeInfo);
        // Second report of the same event; this one only goes out when its A/B flag is on.
        UpgradeReporter.reportDownloadEvent(ReportAction.DownloadBegin, upgradeInfo);
        Logger.i(TAG, "upgrade download begin, buildNo:" + upgradeInfo.buildNo + "  ,isManual:" + upgradeInfo.isManual());
    }

    @Override
    public DownloadCallback<DownloadResponse> getDownloadCallback() {
        // Built once: silence and title are captured on the first call, so later changes to
        // upgradeInfo do not reach an existing callback.
        if (null == downloadCallback) {
            downloadCallback = new AppDownloadCallback(context, isSilence(), buildDownloadTitle());
        }
        return downloadCallback;
    }

    @Override
    public boolean shouldDownload(CallerInfo irisCallerInfo) {
        // Defaults to true, so unparsable app data, a thrown exception or a null parse result (as
        // Gson gives for null input) all let the download go ahead.
        boolean shouldDown = true;
        try {
            Gson gson = Foundation.getInstance().getNetworkProvider().createGsonProvider(Functions.identityFunction()).get();
            AppUpgradeInfo appUpgradeInfo = gson.fromJson(irisCallerInfo.getAppData(), AppUpgradeInfo.class);
            if (null == appUpgradeInfo) {
                return shouldDown;
            }
            // Skips when the caller's download is the same build or newer: ours 120 against the
            // caller's 130 or 120 gives false, against 110 gives true.
            if (upgradeInfo.buildNo <= appUpgradeInfo.buildNo) {
                shouldDown = false;
            }
        }
        catch (Exception e) {
            Logger.e(TAG, "Json解析异常 irisCallerInfo.getAppData:" + irisCallerInfo.getAppData() + e.getMessage());
        }
        return shouldDown;
    }

    @Override
    public void onDownloadComplete(CallerInfo irisCallerInfo) {
        // A null caller info ends here without notifying the task.
        if (null == irisCallerInfo) {
            return;
        }
        IrisDownloader.DownloadTaskInfo taskInfo = new IrisDownloader.DownloadTaskInfo(
                irisCallerInfo.getId(),
                irisCallerInfo.getFilePath(),
                irisCallerInfo.getTotalBytes(),
                irisCallerInfo.getStatus() == 8
        );
        // The first argument matches the status flag in taskInfo.
        upgradeTask.onAppDownloadComplete(irisCallerInfo.getStatus() == 8, upgradeInfo, taskInfo);
    }

    /**
     * Joins the app label, a space, the localized version label and upgradeInfo.version, with no
     * space between the last two.
     */
    public String buildDownloadTitle() {
        // 应用名字 + 资源文案 + 版本号
        return upgradeTask.getContext().getApplicationInfo().loadLabel(
        upgradeTask.getContext().getPackageManager()) + " " + upgradeTask.getContext().getString(UpgradeStrings.versionLabel) +  upgradeInfo.version;
    }
    @Override
    public void onDownloadFail(Exception e) {
        Logger.e(TAG, "upgrade download fail, buildNo:" + upgradeInfo.buildNo + " , reason:" + e.getMessage());
        com.valdanor.app_upgrade.http.UpgradeReporter.getInstance(upgradeTask.getContext()).report(ReportAction.DownloadFail, upgradeInfo);
        UpgradeReporter.reportDownloadEvent(ReportAction.DownloadFail, upgradeInfo);
    }

    @Override
    public String getDownloadType() {
        return "pdd_app_download";
    }

    @Override
    public String getDownloadId() {
        return upgradeTask.upgradePrefs.getAppDownloadId();
    }

    @Override
    public int getPriority() {
        // Only a silence value of "Wifi", in any case, gets 2; "Always", "Never", null and
        // anything else get -1.
        return "Wifi".equalsIgnoreCase(upgradeInfo.silence) ? 2 : -1;
    }

    @Override
    public AppUpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}
