/*
 * Lets a page ask whether this app's notifications are enabled and open the matching system
 * settings screen. checkNotificationOpen always answers 0 with a map holding result, computed by
 * isNotificationEnabled against the application context from AppContextHolder.
 * openSystemNotificationSettings goes through openNotificationSettings, which picks a settings
 * page by SDK level, and then reports 0.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.callback2.ResultListener;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.permission.settings.PermissionSettingsManager;
import com.valdanor.kuaituantuan.permission.settings.SettingType;
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;

import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * @description js 系统通知的操作
 */
@JsGlobalModule(value = "JSSystemNotification")
public class JsSystemNotificationModule {

    private static final String TAG = "JSSystemNotification";

    @JsInterface
    public void checkNotificationOpen(BridgeRequest jsonRequest, ResultListener resultListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", isNotificationOpen());
        resultListener.onResult(0, map);
    }


    @JsInterface
    public void openSystemNotificationSettings(BridgeRequest jsonRequest, ResultListener resultListener) {
        Log.i(TAG, "openSystemNotificationSettings");
        openNotificationSettings(jsonRequest.getContext());
        resultListener.onResult(0, null);
    }

    public final boolean isNotificationOpen() {
        boolean isOpen = isNotificationEnabled(AppContextHolder.getContext());
        Log.i(TAG, "notification open:%s", isOpen);
        return isOpen;
    }


    /**
     * From Android O onward, the NOTIFICATION_SETTING page is opened via
     * PermissionSettingsManager; older releases get the app details settings screen instead.
     */
    public static void openNotificationSettings(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PermissionSettingsManager.getInstance().openSettingPage(context, SettingType.NOTIFICATION_SETTING);
        } else {
            openAppDetailSettings(context);
        }
    }

    public static void openAppDetailSettings(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets startActivity work when the context is not an Activity, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * On O and later, importance 0 (IMPORTANCE_NONE) counts as off and any other value counts as
     * on; before O, areNotificationsEnabled decides.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationSettings = NotificationManagerCompat.from(context);
            int importance = notificationSettings.getImportance();
            Log.i(TAG, "isNotificationOpen importance:" + importance);
            return importance != 0;
        } else {
            NotificationManagerCompat notificationSettings = NotificationManagerCompat.from(context);
            return notificationSettings.areNotificationsEnabled();
        }
    }

}
