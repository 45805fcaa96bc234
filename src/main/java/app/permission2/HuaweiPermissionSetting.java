/*
 * Extends the base forwarder with labels and guide GIFs for recent apps, background run and
 * auto-start, declares SECURITY_CENTER_APP supported, and sends security center, all-app
 * notification, background run and auto-start requests to screens in the vendor's system-manager
 * package. Background run tries the power detail page, then startup control, and shows the
 * permission guide only when both fail. Startup control picks its Intent by SDK level.
 */
package app.permission2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.intent.ActivityResolver;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.permission.PermissionGuideStrings;
import com.valdanor.kuaituantuan.permission.settings.PermissionType;
import com.valdanor.kuaituantuan.permission.settings.SettingType;

/**
 * 华为设备的权限设置转发。
 */
public class HuaweiPermissionSetting extends BasePermissionSetting {
    private static final String TAG = "NativePermissionSetting";

    @Override
    public String getPermissionLabel(PermissionType type) {
        if (type == PermissionType.RECENT_APP) {
            // Labels are read through the application context held by AppContextHolder, not a
            // passed Context; other types give an empty string.
            return AppContextHolder.getContext().getString(PermissionGuideStrings.huaweiRecentAppLabel);
        }
        if (type == PermissionType.BACKGROUND_RUN) {
            return AppContextHolder.getContext().getString(PermissionGuideStrings.huaweiBackgroundRunLabel);
        }
        if (type == PermissionType.AUTO_START) {
            return AppContextHolder.getContext().getString(PermissionGuideStrings.huaweiAutoStartLabel);
        }
        return "";
    }

    @Override
    public boolean isSettingSupported(Context context, SettingType settingType) {
        if (settingType == null) {
            return false;
        }
        // Checked before super, so it overrides the base class's false for this one type; every
        // other type falls through to the base rules.
        if (settingType == SettingType.SECURITY_CENTER_APP) {
            return true;
        }
        return super.isSettingSupported(context, settingType);
    }

    @Override
    public String getGifUrl(PermissionType permissionType) {
        // Guide animation per type; other types give an empty string, as with labels.
        if (permissionType == PermissionType.RECENT_APP) {
            return "https://cdn.example/wxappimg/gif/huawei/huawei_lock.gif";
        }
        if (permissionType == PermissionType.BACKGROUND_RUN) {
            return "https://cdn.example/wxappimg/gif/huawei/huawei_bg_2.gif";
        }
        return "";
    }

    @Override
    public boolean forwardSecurityCenter(Context context) {
        Intent intent = new Intent();
        intent.setPackage("com.huawei.systemmanager");
        // Sets both package and explicit component; if that activity isn't installed, the false
        // from startActivityInternal goes back to the caller.
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity"));
        PLog.i(TAG, "forwardSecurityCenter");
        return startActivityInternal(context, intent);
    }

    @Override
    public void forwardBackgroundRunSetting(Context context) {
        // The permission guide from PermissionUtils opens only when both screen launches return
        // false.
        if (forwardProcessProtect(context)) {return;}
        if (forwardStartupControl(context)) {return;}
        showPermissionGuide(context);
    }

    @Override
    public boolean forwardAllAppNotificationSetting(Context context) {
        Intent intent = new Intent();
        // A vendor action limited to the system-manager package; it takes the all-apps step of the
        // inherited forwardNotificationSetting chain, which still tries the app-level page first.
        intent.setAction("huawei.intent.action.NOTIFICATIONMANAGER");
        intent.setPackage("com.huawei.systemmanager");
        PLog.i(TAG, "forwardAllAppNotificationSetting");
        return startActivityInternal(context, intent);
    }

    @Override
    public Intent getRecentAppIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.recents.RecentsActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Returning null here lets isSettingSupported report RECENT_APP unsupported when the
        // reflective path also fails.
        if (!ActivityResolver.hasMatchingActivity(context, intent)) {
            PLog.e(TAG, "getRecentAppIntent cannot find activity match intent(%s)", intent);
            return null;
        }
        return intent;
    }

    public final boolean forwardProcessProtect(Context context) {
        Intent intent = new Intent();
        intent.setPackage("com.huawei.systemmanager");
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.power.ui.DetailOfSoftConsumptionActivity"));
        // The package_name extra tells the power detail page which app to show.
        intent.putExtra("package_name", context.getPackageName());
        PLog.i(TAG, "forwardProcessProtectActivity");
        return startActivityInternal(context, intent);
    }

    /**
     * 华为设备的版本判断
     */
    public boolean forwardStartupControl(Context context) {
        Intent intent = new Intent();
        // On API 29 (Q) and above the vendor boot-app action is not used and the general settings
        // page opens instead; for example SDK 30 gives android.settings.SETTINGS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.setAction("android.settings.SETTINGS");
        } else {
            intent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            intent.setPackage("com.huawei.systemmanager");
            PLog.i(TAG, "forwardStartupControlActivity");
        }
        return startActivityInternal(context, intent);
    }

    @Override
    public boolean forwardAutoStartSetting(Context context) {
        // Auto-start shares the startup control screen, so on API 29 and above it also lands on
        // general settings.
        return forwardStartupControl(context);
    }
}
