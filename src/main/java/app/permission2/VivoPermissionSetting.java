/*
 * Routes the permission guide to one device maker's permission-manager, power and security apps.
 * Each helper launches an explicit component through the inherited startActivityInternal and
 * returns its boolean. Auto-start tries the startup manager, which may swap to an older page, then
 * the permission tab page, then the security center. Background-run tries two power screens before
 * falling back to system settings. Notification settings go to a vendor system UI screen, and
 * labels, GIF links and the recents Intent are picked per PermissionType or after a resolver
 * check.
 */
package app.permission2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.permission.PermissionGuideStrings;
import com.valdanor.kuaituantuan.permission.settings.PermissionType;
import app.intent.ActivityResolver;

/**
 * VIVO 权限设置
 */
public class VivoPermissionSetting extends BasePermissionSetting {
    private static final String TAG = "VivoPermissionSetting";

    @Override
    public boolean forwardSecurityCenter(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity"));
        intent.setPackage("com.iqoo.secure");
        PLog.i(TAG, "forwardSecurityCenter");
        return startActivityInternal(context, intent);
    }

    @Override
    public void forwardAppPermissionManage(Context context) {
        Intent intent = new Intent();
        // The launch result is ignored, and there is no fallback screen if this component is
        // absent.
        intent.putExtra("packagename", context.getPackageName());
        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"));
        startActivityInternal(context, intent);
    }

    @Override
    public boolean forwardAutoStartSetting(Context context) {
        // The first helper can already cover two pages through its resolver fallback, so up to
        // three pages are tried before the security center.
        if (forwardStartUpManagerActivity(context)) {
            return true;
        }

        if (forwardPurviewTabActivity(context)) {
            return true;
        }

        return forwardSecurityCenter(context);
    }

    @Override
    public void forwardBackgroundRunSetting(Context context) {

        // 先跳转到耗电保护
        if (forwardPowerManagerActivity(context)) {
            return;
        }

        // This is reached only when the excessive-power screen failed to launch; after it, the
        // system settings page is the last resort.
        if (forwardPowerSavingManagerActivity(context)) {
            return;
        }

        forwardSystemSetting(context);
    }

    @Override
    public boolean forwardSystemNotificationSetting(Context context) {
        Intent intent = new Intent();
        // Overrides the base notification route with an explicit system UI activity, and the
        // boolean comes straight from startActivityInternal.
        intent.setComponent(new ComponentName("com.android.systemui", "com.vivo.systemui.statusbar.notification.settings.StatusbarSettingActivity"));
        intent.setPackage("com.android.systemui");
        PLog.i(TAG, "forwardSystemNotificationSetting");
        return startActivityInternal(context, intent);
    }

    @Override
    public String getPermissionLabel(PermissionType permissionType) {
        if (permissionType == PermissionType.RECENT_APP) {
            return AppContextHolder.getContext().getString(PermissionGuideStrings.vivoRecentAppLabel);
        } else if (permissionType == PermissionType.BACKGROUND_RUN) {
            return AppContextHolder.getContext().getString(PermissionGuideStrings.vivoBackgroundRunLabel);
        }
        return "";
    }

    @Override
    public String getGifUrl(PermissionType permissionType) {
        // Three types have animations here, including PERMISSION_LAUNCH_APP_IN_BG; every other
        // type gets an empty string.
        if (permissionType == PermissionType.RECENT_APP) {
            return "https://images.example/wxappimg/gif/vivo/vivo_lock.gif";
        } else if (permissionType == PermissionType.BACKGROUND_RUN) {
            return "https://images.example/wxappimg/gif/vivo/vivo_bg.gif";
        } else if (permissionType == PermissionType.PERMISSION_LAUNCH_APP_IN_BG) {
            return "https://images.example/wxappimg/gif/vivo/vivo_launch_app_in_bg.gif";
        }
        return "";
    }

    @Override
    public Intent getRecentAppIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.vivo.upslide", "com.vivo.upslide.recents.RecentsActivity"));
        // NEW_TASK permits a launch from a non-activity context, and EXCLUDE_FROM_RECENTS keeps
        // the recents screen itself out of the task list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (ActivityResolver.hasMatchingActivity(context, intent)) {
            return intent;
        }

        PLog.e(TAG, "getRecentAppIntent cannot find activity match intent(%s)", intent);
        // A null return signals that this device has no such recents activity.
        return null;
    }

    public boolean forwardPurviewTabActivity(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity"));
        intent.setPackage("com.vivo.permissionmanager");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PLog.i(TAG, "forwardPurviewTabActivity");
        return startActivityInternal(context, intent);
    }

    public boolean forwardPowerManagerActivity(Context context) {
        Intent intent = new Intent("");
        // The explicit component decides the target, and the package must match it for the intent
        // to resolve.
        intent.setComponent(new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
        intent.setPackage("com.vivo.abe");
        PLog.i(TAG, "forwardPowerManagerActivity");
        return startActivityInternal(context, intent);
    }

    public boolean forwardPowerSavingManagerActivity(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity"));
        intent.setPackage("com.iqoo.powersaving");
        PLog.i(TAG, "forwardPowerSavingManagerActivity");
        return startActivityInternal(context, intent);
    }

    /**
     * 找不到该页面时改用 com.iqoo.secure 的后台启动管理页
     */
    public boolean forwardStartUpManagerActivity(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        intent.setPackage("com.vivo.permissionmanager");

        // This checks before launching, so false can be returned without any launch attempt. For
        // example, a device lacking the permission-manager page but having the security app's page
        // launches the second intent, while a device with neither returns false here.
        if (!ActivityResolver.hasMatchingActivity(context, intent)) {
            PLog.e(TAG, "forwardStartUpManagerActivity cannot find activity match intent(%s)", intent);
            intent = getLowStartUpManagerIntent(context);
            if (intent == null) {
                PLog.e(TAG, "forwardStartUpManagerActivity backupIntent == null");
                return false;
            }
        }

        PLog.i(TAG, "forwardStartUpManagerActivity");
        return startActivityInternal(context, intent);
    }

    /**
     * The intent is returned only after the resolver finds a match, so the caller never launches
     * an unresolved intent from here; null means no fallback page exists.
     */
    public final Intent getLowStartUpManagerIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"));
        intent.setPackage("com.iqoo.secure");

        if (ActivityResolver.hasMatchingActivity(context, intent)) {
            return intent;
        }

        PLog.e(TAG, "getLowStartUpManagerActivityIntent cannot find activity match intent(%s)", intent);
        return null;
    }
}
