/*
 * Handles the app's foreground changes for one MainFrameActivity, reaching it only through that
 * class's static helpers. Memory is logged on every change; on entering the foreground,
 * notifications are cleared, the reviewing check and a delayed input-method version fetch start,
 * and dialog and phone-binding checks may run.
 */
package com.valdanor.kuaituantuan.home;

import android.text.TextUtils;

import com.valdanor.im.base.UiHandler;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.report.PmmReporter;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;

import app.foundation.AppTools;
import app.inputmethod.InputMethodVitaUtils;
import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;

public class VisibleChangeListener implements AppTools.ForegroundListener {
    public final MainFrameActivity activity;

    public VisibleChangeListener(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onForegroundChanged(boolean fg) {
        Log.i("MainFrameActivity", "onVisibleChange, visible:%s", fg);
        PmmReporter.reportCustomStringValue(90692L, "custom_fg", String.valueOf(fg));

        MainFrameActivity.dumpMemoryInfoOnVisible(activity, fg);

        if (fg) {
            // 关闭通知
            MainFrameActivity.cancelNotificationsOnVisible(activity);
            // 请求过审
            MainFrameActivity.requestReviewingOnVisible(activity);
            // The input-method fetch waits ten seconds after entering the foreground.
            UiHandler.runDelayed(VisibleChangeListener::runDelayedTask, 10000L);
        }

        // Dialog info is queried only while the activity is resumed.
        if (fg && MainFrameActivity.isResumed(activity)) {
            Log.i("MainFrameActivity", "onVisibleChange, queryDialogInfo");
            MainFrameActivity.getDialogViewModel(activity).queryDialogInfo(AppBuildInfo2.getRealVersionName(), 0, "82627");
        }
        // Binding checks need a logged-in user with a token and stop once the binding page has
        // been shown. When the remote flag is on, defaulting to on for debug builds, the scene
        // text is observed instead of refreshing the mobile info that feeds checkMobileBinding.
        if (fg && !TextUtils.isEmpty(LoginSession.getUserId()) && !TextUtils.isEmpty(LoginSession.getAccessToken())) {
            if (MainFrameActivity.isMobileBindingShown(activity)) {
                return;
            }

            if (RemoteConfig.getInstance().isFeatureEnabled("mmxc_ab_close_force_binding_mobile", KttAppInfo.isDebugBuild())) {
                MainFrameActivity.getMobileBindingHelper(activity).observeSceneText(5);
            } else {
                MainFrameActivity.getBindingHelper(activity).refresh();
            }
        }
    }

    public static void runDelayedTask() {
        // 拉取输入法组件版本
        InputMethodVitaUtils.fetchComponentVersion();
    }
}
