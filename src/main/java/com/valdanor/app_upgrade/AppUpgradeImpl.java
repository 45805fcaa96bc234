/*
 * Drives the app upgrade flow as a lazily created singleton. It asks the server for a newer build,
 * decides between a background download and a dialog, and installs a downloaded package after
 * checking its MD5 and version code. Checks arrive through reportStatus (manual, with toasts) or
 * setSilentMode (background). A found version is downloaded at once or shown through
 * showOrDeferUpgrade, which parks it in pendingInfo until checkUpgrade supplies an Activity.
 * Download results return through onAppDownloadComplete. Each stage calls intercept so an optional
 * UpgradeHandler can take over, and upgradePrefs holds the versions and request numbers these
 * calls share.
 */
package com.valdanor.app_upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.upgrade.AppUpgradeHttpClient;
import upgradeview.UpgradeDialogView;
import app.utils.FileMd5Util;
import app.utils.StatReporter;

import com.valdanor.app_upgrade.bean.AppUpgradeInfo;
import com.valdanor.app_upgrade.http.ReportAction;
import com.valdanor.app_upgrade.http.UpgradeReporter;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.common_upgrade.iris.IrisDownloader;
import com.valdanor.pinduoduo.common_upgrade.iris.IrisDownloaderImpl;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import xmg.mobilebase.core.base_annotation.ApiSingle;

public class AppUpgradeImpl implements UpgradeManager {

    private static final String TAG = "Upgrade.PDDAppUpgradeImpl";

    @SuppressLint("StaticFieldLeak")
    public static volatile AppUpgradeImpl instance;
    public final IrisDownloader downloader;
    /**
     * Read once at construction. When false, setAutoDownload clears the stored last request
     * number.
     */
    public boolean flowControlEnabled = AbTest.instance().isFlowControl("ab_upgrade_lastReqInternalNo_5580", false);
    public final Context context;
    /**
     * Set by checkUpgrade when nothing is pending and cleared by dismiss. showOrDeferUpgrade shows
     * the dialog here while the Activity is still alive.
     */
    public WeakReference<Activity> activityRef;
    /**
     * An upgrade found while no live Activity was remembered. The next checkUpgrade shows it, and
     * showing any dialog clears it.
     */
    public AppUpgradeInfo pendingInfo;
    public Map<String, String> extraParams;
    public Map<String, Object> requestParams;
    public UpgradeConfig upgradePrefs = new UpgradeConfig();
    /**
     * When set, it receives the install Intent, the package MIME type and the file before the
     * Intent is started.
     */
    @Nullable public InstallStarter installHandler;
    /**
     * Optional bounds handed to the dialog view. A value of -1 for either bound leaves that bound
     * unset.
     */
    @Nullable public UpgradeRange sizeConfig;
    public UpgradeHandler interceptor;

    public AppUpgradeImpl(Context context) {
        this.context = context;
        downloader = new IrisDownloaderImpl(context);
    }

    /**
     * The first caller's context becomes the shared one, and contexts passed later are ignored.
     */
    @ApiSingle
    public static AppUpgradeImpl getInstance(Context appContext) {
        if (instance == null) {
            synchronized (AppUpgradeImpl.class) {
                if (instance == null) {
                    instance = new AppUpgradeImpl(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Installs only when the file's MD5 equals upgradeInfo.md5 ignoring case, and the archive's
     * versionCode is not below the installed one. For example, archive 120 against installed 121
     * marks the file for deletion and returns. Before starting, it reports InstallBegin and
     * records buildNo as the installing version, which setAutoDownload later compares with the
     * running version. Any exception shows an install-failed toast and is logged.
     */
    @SuppressLint("SetWorldReadable")
    public final void installApp(IrisDownloader.DownloadTaskInfo downloadInfo, AppUpgradeInfo upgradeInfo) {
        try {
            // 检查MD5
            File downloadFile = new File(downloadInfo.filePath);
            String md5 = FileMd5Util.fileMd5(downloadFile);
            if (!upgradeInfo.md5.equalsIgnoreCase(md5)) {
                Logger.i(TAG, "intall app md5 error");
                downloadFile.deleteOnExit();
                return;
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(downloadInfo.filePath, PackageManager.GET_ACTIVITIES);
            PackageInfo packageInfo1 = pm.getPackageInfo(context.getPackageName(), 0);
            // A null packageInfo means the file could not be read as a package archive and is
            // rejected like a downgrade.
            if (packageInfo == null || packageInfo.versionCode < packageInfo1.versionCode) {
                downloadFile.deleteOnExit();
                Logger.i(TAG, "versionCode error");
                return;
            }
            Logger.i(TAG, "upgrade begin installApp buildNo" + upgradeInfo.buildNo);
            UpgradeReporter.getInstance(context).report(ReportAction.InstallBegin, upgradeInfo);
            // Must be recorded before the install starts, so that the next setAutoDownload(true)
            // after relaunch can detect the finished install.
            upgradePrefs.setInstallingAppVersion(upgradeInfo.buildNo);

            File file = new File(downloadInfo.filePath);
            Logger.i(
                TAG, "upgrade Info.fileName：" + downloadInfo.filePath + "  , downloadInfo.totalBytes:" + downloadInfo.downloadedBytes + "  , real file totalBytes:"
                        + file.length());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if (installHandler != null) {
                installHandler.start(context, intent, "application/vnd.android.package-archive", file, false);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                file.setReadable(true, false);
            }
            // NEW_TASK is needed because context need not be an Activity, and starting an activity
            // from a non-Activity context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, UpgradeStringRes.installFailed, Toast.LENGTH_SHORT).show();
            Logger.e(TAG, "install app error: " + e.getMessage());
        }
    }

    /**
     * Only successful downloads continue, and stage 5 lets the interceptor take them over. The
     * rest runs on the Upgrade looper handler: silent upgrades go to showOrDeferUpgrade so the
     * user is offered the install, while others install straight away.
     */
    public void onAppDownloadComplete(boolean success, AppUpgradeInfo upgradeInfo, IrisDownloader.DownloadTaskInfo downloadInfo) {
        Logger.i(TAG, "upgrade handleAppDownloadComplete, success:" + success);
        if (!success) {
            return;
        }
        if (intercept(5, upgradeInfo, null)) {
            return;
        }
        ThreadPoolProxy.getInstance().getLooperHandler(ThreadBiz.Upgrade).post("PDDAppUpgradeImpl#handleAppDownloadComplete", new Runnable() {
            @Override
            public void run() {
                if (upgradeInfo.isSilence()) {
                    showOrDeferUpgrade(upgradeInfo, downloadInfo);
                } else {
                    installApp(downloadInfo, upgradeInfo);
                }
            }
        });
    }

    /**
     * Manual check. It shows a checking toast, sends the stored last request number, and cancels
     * the toast on a response. Failure reaches the interceptor as stage -1, and any successful
     * response as stage 1, with null info when nothing newer was found. Toasts and the dialog only
     * appear while the anchor's host is not gone.
     */
    @Override
    public void reportStatus(final AlertAnchor anchor, final Map<String, String> extras) {
        final Toast toast = Toast.makeText(context, UpgradeStringRes.checkingUpgrade, Toast.LENGTH_SHORT);
        toast.show();
        AppUpgradeHttpClient.getInstance().checkUpgrade(true, requestParams, new QuickCall.Callback2<AppUpgradeInfo>() {
            @Override
            public void onFailure(IOException e) {
                Logger.e(TAG, "upgrade checkAppUpgradeManual onFailure:" + e.getMessage());
                if (intercept(-1, null, extras)) {
                    return;
                }
                toast.cancel();
                Activity activity = anchor.getActivity();
                if (!anchor.isHostGone()) {
                    Toast.makeText(activity, UpgradeStringRes.checkFailed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(HttpResponse<AppUpgradeInfo> response) {
                toast.cancel();
                if (!response.isSuccessful()) {
                    Logger.i(TAG, "upgrade onResponse not successful:" + response.toString());
                    intercept(-1, null, extras);
                    return;
                }
                final AppUpgradeInfo info = response.getBody();
                final Activity activity = anchor.getActivity();
                // A body counts as newer when buildNo is positive and at least the stored app
                // version. For example, stored 500 with buildNo 500 still qualifies, but buildNo 0
                // never does.
                if (info != null && info.buildNo > 0 && info.buildNo >= upgradePrefs.getAppVersion()) {
                    // Stored so the next check sends it as the last request number.
                    upgradePrefs.setLastReqInternalNo(info.upgradeInternalNo);
                    // 手动验证，不需要预约升级
                    info.alertPeriod = 0L;
                    info.silence = "Never";
                    info.upgradeType = "Manual";
                    saveUpgradeMeta(info);
                    Logger.i(TAG, "upgrade new version found, info.buildNo:" + info.buildNo);
                    if (intercept(1, info, extras)) {
                        return;
                    }
                    if (!anchor.isHostGone()) {
                        showUpgradeDialog(activity, info, null, extras);
                    }
                } else {
                    if (intercept(1, null, extras)) {
                        return;
                    }
                    Logger.i(TAG, "upgrade already latest version");
                    if (!anchor.isHostGone()) {
                        Toast.makeText(activity, UpgradeStringRes.alreadyLatest, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, upgradePrefs.getLastReqInternalNo());
    }

    /**
     * Forgets the Activity and extras, so upgrades found later are parked in pendingInfo instead
     * of shown.
     */
    @Override
    public void dismiss() {
        activityRef = null;
        extraParams = null;
    }

    /**
     * If an upgrade is parked, shows it on this Activity and returns true. Otherwise it remembers
     * the Activity and extras for showOrDeferUpgrade and returns false.
     */
    @Override
    public boolean checkUpgrade(Activity activity, Map<String, String> extras) {
        if (pendingInfo == null) {
            activityRef = new WeakReference<>(activity);
            extraParams = extras;
            return false;
        } else {
            showUpgradeDialog(activity, pendingInfo, null, extras);
            return true;
        }
    }

    /**
     * When true, it stores the running versionCode as the app version that later checks compare
     * buildNo against. If that equals the version installApp recorded as installing, it reports a
     * finished install and clears the mark, so the report is sent once. Exceptions here are only
     * printed. The cancelTask call and the picture download run for either argument.
     */
    @Override
    public void setAutoDownload(boolean autoDownload){
        if (autoDownload) {
            try {
                PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),  0);
                // With flow control off, each call clears the stored last request number.
                if (!flowControlEnabled) {
                     upgradePrefs.clearLastReqInternalNo();
                }
                int appVersion = packageInfo.versionCode;
                upgradePrefs.setAppVersion(appVersion);
                if (upgradePrefs.getInstallingAppVersion() == appVersion) {
                    upgradePrefs.clearInstallingAppVersion();
                    Map<String, String> ext = new HashMap<>();
                    ext.put("current_version", appVersion + "");
                    ext.put("tag", "appUpgradeReport");
                    StatReporter.report(10295L, null, ext, null, null);
                    UpgradeReporter.getInstance(context).reportInstallOk(appVersion);
                    Logger.i("Upgrade.PDDAppUpgradeImpl", "upgrade install ok");
                }
                Logger.i(TAG, "应用升级");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        downloader.cancelTask(autoDownload, upgradePrefs.getAppDownloadId());
        DownLoadPictureManager.downloadPicture(context);
    }

    /**
     * Background check that passes enable as the first checkUpgrade argument. A qualifying version
     * (same buildNo test as reportStatus) is stored and offered to the interceptor at stage 1. It
     * is then downloaded at once if silent, or else posted to the Upgrade looper to be shown or
     * parked. Failures and responses without a newer version only reach the interceptor.
     */
    @Override
    public void setSilentMode(boolean enable){
        AppUpgradeHttpClient.getInstance().checkUpgrade(enable, requestParams, new QuickCall.Callback2<AppUpgradeInfo>() {
            @Override
            public void onResponse(HttpResponse<AppUpgradeInfo> response) {
                if (!response.isSuccessful()) {
                    Logger.i(TAG, "upgrade onResponse not successful:" + response.toString());
                    intercept(-1, null, null);
                    return;
                }
                final AppUpgradeInfo info = response.getBody();
                if (info != null && info.buildNo > 0 && info.buildNo >= upgradePrefs.getAppVersion()) {
                    Logger.i(TAG, info.toString());
                    upgradePrefs.setLastReqInternalNo(info.upgradeInternalNo);
                    saveUpgradeMeta(info);
                    if (intercept(1, info, null)) {
                        return;
                    }

                    if (info.isSilence()) {
                        scheduleDownload(info, true);
                    } else {
                        ThreadPoolProxy.getInstance().getLooperHandler(ThreadBiz.Upgrade).post("PDDAppUpgradeImpl#doCheckAppUpgrade", new Runnable() {
                            @Override
                            public void run() {
                                showOrDeferUpgrade(info, null);
                            }
                        });
                    }
                } else {
                    intercept(1, null, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                intercept(-1, null, null);
            }
        }, upgradePrefs.getLastReqInternalNo());
    }

    /**
     * Keeps the sub type and internal number of the latest found upgrade in upgradePrefs.
     */
    public final void saveUpgradeMeta(AppUpgradeInfo info) {
        upgradePrefs.setUpgradeSubType(info.upgradeSubType);
        upgradePrefs.setUpgradeInternalNo(info.upgradeInternalNo);
    }

    /**
     * Returns early when the Activity is finishing or destroyed, when alertPeriod is negative, or
     * when the throttle applies. For example, with alertPeriod 5, last alert 1000 and serverTime
     * 1200, 1000 + 5*60 = 1300 > 1200, so it returns. serverTime is saved as the last alert time
     * before stage 2 runs, so an intercepted alert still restarts the throttle.
     */
    public final void showUpgradeDialog(final Activity activity, final AppUpgradeInfo info, IrisDownloader.DownloadTaskInfo downloadInfo, final Map<String, String> extras) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        UpgradeConfig preference = UpgradeConfig.getInstance();
        if (info.alertPeriod < 0) {
            return;
        }
        if (info.alertPeriod > 0 && preference.getAppUpgradeLastAlertTime() + info.alertPeriod * 60 > info.serverTime) {
            return;
        }
        preference.setAppUpgradeLastAlertTime(info.serverTime);
        // When the interceptor handles stage 2, the dialog is suppressed unless info.isManual() is
        // true.
        if (intercept(2, info, extras) && !info.isManual()) {
            return;
        }
        final UpgradeDialogView dialogView = new UpgradeDialogView(activity, info);
        if (sizeConfig != null) {
            UpgradeRange range = sizeConfig;
            if (range.getMinValue() != -1) {
                dialogView.setMinValue(range.getMinValue());
            }
            if (range.getMaxValue() != -1) {
                dialogView.setMaxValue(range.getMaxValue());
            }
        }
        // Uses the theme id held by UpgradeStyleRes.
        final Dialog dialog = new Dialog(activity, UpgradeStyleRes.styleResId);
        dialog.setContentView(dialogView.getContentView());
        dialog.show();

        //根据展示的view的高度去调整window的高度
        dialogView.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //视图树变化，移除该监听器，避免重复调用
                dialogView.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //监测到视图树绘制完毕的时候，开始设置window的宽度
                int contentHeight = dialogView.getContentView().getMeasuredHeight();
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

                WindowManager windowManager = activity.getWindowManager();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);

                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                // Caps the window at 65% of screen height. On a 2000 px screen the cap is 1300, so
                // 1500 px content gets 1300 while 900 px content wraps.
                int maxHeight = (int) (height * 0.65);
                if (contentHeight > maxHeight) {
                    layoutParams.height = maxHeight;
                } else {
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
                // For example, a 1080 px wide screen gives (int) 921.24 = 921.
                layoutParams.width = (int) (width * 0.853);

                dialogWindow.setAttributes(layoutParams);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            }
        });

        // Cleared once the dialog is up, so checkUpgrade does not show the same upgrade again.
        pendingInfo = null;

        Logger.i(TAG, "upgrade doShowAppUpgrade");
        UpgradeReporter.getInstance(activity).report(ReportAction.AlertShow, info);
        // Force upgrades cannot be cancelled and get no close listener. Other upgrades report a
        // cancel (stage 4) when the dialog is cancelled.
        if ("Force".equalsIgnoreCase(info.upgradeType)) {
            dialogView.setForceUpgrade();
            dialog.setCancelable(false);
        } else {
            dialogView.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    reportAlertClick(info, true, extras);
                }
            });
        }
        IrisDownloader irisDownloader = downloader;
        // An explicit downloadInfo takes priority. Otherwise the task saved under the stored
        // download id is looked up.
        final IrisDownloader.DownloadTaskInfo downloaded = downloadInfo == null ? irisDownloader.getTaskInfo(preference.getAppDownloadId()) : downloadInfo;
        // A completed task makes the button install the existing file instead of downloading.
        if (downloaded != null && downloaded.completed) {
            dialogView.showInstalledState();
            dialogView.setInstallClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.i(TAG, "已经存在安装包");
                    reportAlertClick(info, false, extras);
                    // Dialogs whose upgradeType is not exactly Force close on click.
                    if (!"Force".equals(info.upgradeType)) {
                        dialog.dismiss();
                    }
                    // Installs only when info.md5 is non-empty and matches the file. Otherwise it
                    // removes the saved task and starts a fresh download.
                    if (!TextUtils.isEmpty(info.md5)) {
                        String fileMd5 = FileMd5Util.fileMd5(new File(downloaded.filePath));
                        if (info.md5.equalsIgnoreCase(fileMd5)) {
                            installApp(downloaded, info);
                            return;
                        }
                    }
                    Logger.i(TAG, "md5 error");
                    downloader.removeTasks(new String[]{preference.getAppDownloadId()});
                    promptDownload(info);
                }
            });
        } else {
            dialogView.setInstallClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportAlertClick(info, false, extras);
                    if (!"Force".equals(info.upgradeType)) {
                        dialog.dismiss();
                    }
                    promptDownload(info);
                }
            });
        }
    }

    /**
     * Queues the download on the Upgrade thread pool and immediately shows a starting toast on the
     * calling thread.
     */
    public final void promptDownload(final AppUpgradeInfo upgradeInfo) {
        ThreadPoolProxy.getInstance().post(ThreadBiz.Upgrade, "PDDAppUpgradeImpl#startPromptDownload", new Runnable() {
            @Override
            public void run() {
                scheduleDownload(upgradeInfo, true);
            }
        });

        Toast.makeText(context, UpgradeStringRes.startingDownload, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the dialog when the remembered Activity is still alive, using the extras stored with
     * it. Otherwise it parks info in pendingInfo for the next checkUpgrade.
     */
    public final void showOrDeferUpgrade(AppUpgradeInfo info, IrisDownloader.DownloadTaskInfo downloadInfo) {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                showUpgradeDialog(activity, info, downloadInfo, extraParams);
                return;
            }
        }
        pendingInfo = info;
    }

    /**
     * Reports a cancel or a click and forwards it to the interceptor as stage 4 or 3.
     */
    public final void reportAlertClick(AppUpgradeInfo info, boolean isCancel, Map<String, String> extras) {
        Logger.i(TAG, "upgrade onAlertClick");
        UpgradeReporter.getInstance(context).report(isCancel ? ReportAction.AlertCancel : ReportAction.AlertClick, info);
        intercept(isCancel ? 4 : 3, info, extras);
    }

    @Override
    public void setInstallStarter(InstallStarter handler) {
        this.installHandler = handler;
    }

    @Override
    public void setUpgradeRange(@Nullable UpgradeRange constraint) {
        this.sizeConfig = constraint;
    }

    @Override
    public void setUpgradeHandler(UpgradeHandler interceptor) {
        this.interceptor = interceptor;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Passes notify straight to startDownloadWithFlag, along with a callback wrapping this
     * instance and info.
     */
    public final void scheduleDownload(AppUpgradeInfo info, boolean notify) {
        downloader.startDownloadWithFlag(new AppDownloadCallback2(context, this, info), notify);
    }

    /**
     * Returns false when no handler is set, so by default every stage proceeds. The stages used
     * here are -1, 1, 2, 3, 4 and 5.
     */
    public final boolean intercept(int stage, AppUpgradeInfo info, Map<String, String> extras) {
        return interceptor != null && interceptor.handleUpgrade(stage, info, extras);
    }

}
