/*
 * Adds labels and guide GIFs for four permission types, declares launch-in-background and
 * auto-start supported, and sends security center, permission editing, app notification,
 * background run and auto-start requests to explicit activities in the vendor's security center,
 * settings and power keeper packages. The app notification override changes only the first step of
 * the inherited notification chain. Background run and permission management have no fallback:
 * each makes one launch and drops its result.
 */
package app.permission2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.AppInfoUtils;
import com.valdanor.kuaituantuan.permission.PermissionGuideStrings;
import com.valdanor.kuaituantuan.permission.settings.PermissionType;
import com.valdanor.kuaituantuan.permission.settings.SettingType;

/**
 * 小米设备的权限设置转发。
 */
public class XiaomiPermissionSetting extends BasePermissionSetting {
    private static final String TAG = "NativePermissionSetting";

    @Override
    public String getPermissionLabel(PermissionType type) {
        if (type == PermissionType.RECENT_APP) {
            // Labels come from the application context in AppContextHolder; types other than these
            // four give an empty string.
            return AppContextHolder.getContext().getString(PermissionGuideStrings.xiaomiRecentAppLabel);
        }
        if (type == PermissionType.BACKGROUND_RUN) {
            return AppContextHolder.getContext().getString(PermissionGuideStrings.xiaomiBackgroundRunLabel);
        }
        if (type == PermissionType.PERMISSION_LAUNCH_APP_IN_BG) {
            return AppContextHolder.getContext().getString(PermissionGuideStrings.xiaomiLaunchAppInBgLabel);
        }
        if (type == PermissionType.AUTO_START) {
            return AppContextHolder.getContext().getString(PermissionGuideStrings.xiaomiAutoStartLabel);
        }
        return "";
    }

    @Override
    public boolean isSettingSupported(Context context, SettingType settingType) {
        if (settingType == null) {
            return false;
        }
        // Returned before super, so these two stay supported even after removeSupportedSetting
        // drops AUTO_START from the shared list.
        if (settingType == SettingType.PERMISSION_LAUNCH_APP_IN_BG) {
            return true;
        }
        if (settingType == SettingType.AUTO_START) {
            return true;
        }
        return super.isSettingSupported(context, settingType);
    }

    @Override
    public String getGifUrl(PermissionType permissionType) {
        // One animation for each of the four labelled types; any other type gives an empty string.
        if (permissionType == PermissionType.RECENT_APP) {
            return "https://cdn.example/wxappimg/gif/xiaomi/xiaomi_lock.gif";
        }
        if (permissionType == PermissionType.BACKGROUND_RUN) {
            return "https://cdn.example/wxappimg/gif/xiaomi/xiaomi_bg.gif";
        }
        if (permissionType == PermissionType.PERMISSION_LAUNCH_APP_IN_BG) {
            return "https://cdn.example/wxappimg/gif/xiaomi/xiaomi_launch_app_in_bg.gif";
        }
        if (permissionType == PermissionType.AUTO_START) {
            return "https://cdn.example/wxappimg/gif/xiaomi/xiaomi_auto_start_3.gif";
        }
        return "";
    }

    @Override
    public boolean forwardSecurityCenter(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.securityscan.MainActivity"));
        intent.setPackage("com.miui.securitycenter");
        PLog.i(TAG, "forwardSecurityCenter");
        return startActivityInternal(context, intent);
    }

    @Override
    public void forwardAppPermissionManage(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // Action plus explicit class, with extra_pkgname naming this app; the launch result is
        // dropped, so nothing else opens if this editor is missing, unlike the base version, which
        // opens app detail.
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        PLog.i(TAG, "forwardAppPermissionManage");
        startActivityInternal(context, intent);
    }

    @Override
    public boolean forwardAppNotificationSetting(Context context) {
        Intent intent = new Intent();
        // Replaces the first step of the inherited forwardNotificationSetting chain; when this
        // returns false the chain goes on to the all-apps page and then the system notification
        // page.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationFilterActivity"));
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("appName", AppInfoUtils.getAppName());
        intent.setPackage("com.android.settings");
        PLog.i(TAG, "forwardAppNotificationSetting");
        return startActivityInternal(context, intent);
    }

    public final boolean forwardPowerKeeper(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
        );
        // package_name and package_label tell the power keeper page which app to show and what to
        // call it.
        intent.putExtra("package_name",context.getPackageName());
        intent.putExtra("package_label", AppInfoUtils.getAppName());
        intent.setPackage("com.miui.powerkeeper");
        PLog.i(TAG, "forwardPowerKeeperActivity");
        return startActivityInternal(context, intent);
    }

    public boolean forwardStartupManagement(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        );
        intent.setPackage("com.miui.securitycenter");
        PLog.i(TAG, "forwardStartupManagementActivity");
        return startActivityInternal(context, intent);
    }

    @Override
    public void forwardBackgroundRunSetting(Context context) {
        // The launch result is ignored, so a missing power keeper activity opens nothing.
        forwardPowerKeeper(context);
    }

    @Override
    public boolean forwardAutoStartSetting(Context context) {
        return forwardStartupManagement(context);
    }

}
