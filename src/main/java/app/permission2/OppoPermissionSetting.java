/*
 * Points the permission guide at one device maker's system apps. Each forward method builds an
 * explicit or package-scoped Intent and hands it to the inherited startActivityInternal. Its
 * boolean result lets the chained methods fall through to the next candidate screen.
 * Background-run and auto-start each try two vendor screens in a fixed order, and only
 * background-run then ends at the generic system setting page. Labels and GIF links are picked per
 * PermissionType, and the recents Intent is returned only after the resolver finds a matching
 * activity.
 */
package app.permission2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.common.base.AppInfoUtils;
import com.valdanor.kuaituantuan.permission.PermissionGuideStrings;
import com.valdanor.kuaituantuan.permission.settings.PermissionType;
import com.valdanor.kuaituantuan.permission.settings.SettingType;
import app.intent.ActivityResolver;

/**
 * OPPO 权限设置
 */
public class OppoPermissionSetting extends BasePermissionSetting {
    private static final String TAG = "OppoPermissionSetting";

    @Override
    public String getPermissionLabel(PermissionType permissionType) {
        // Only RECENT_APP and BACKGROUND_RUN have vendor label resources; every other type, null
        // included, falls through to an empty string.
        if (permissionType == PermissionType.RECENT_APP) {
            return AppContextHolder.getContext().getString(PermissionGuideStrings.oppoRecentAppLabel);
        } else if (permissionType == PermissionType.BACKGROUND_RUN) {
            return AppContextHolder.getContext().getString(PermissionGuideStrings.oppoBackgroundRunLabel);
        }
        return "";
    }


    @Override
    public boolean isSettingSupported(Context context, SettingType settingType) {
        // A null type is rejected here, so the base class is never asked about it.
        if (settingType == null) {
            return false;
        }


        // The security-center entry is reported as supported without probing the device; whether
        // it actually opens is only known when forwardSecurityCenter runs.
        if (settingType == SettingType.SECURITY_CENTER_APP) {
            return true;
        }

        return super.isSettingSupported(context, settingType);
    }

    @Override
    public String getGifUrl(PermissionType permissionType) {
        // Uses the same two-type mapping as the labels, and types without an animation get an
        // empty string.
        if (permissionType == PermissionType.RECENT_APP) {
            return "https://images.example/wxappimg/gif/oppo/oppo_lock.gif";
        } else if (permissionType == PermissionType.BACKGROUND_RUN) {
            return "https://images.example/wxappimg/gif/oppo/oppo_bg.gif";
        }
        return "";
    }

    @Override
    public boolean forwardSecurityCenter(Context context) {
        Intent intent = new Intent();
        String packageName = "com.coloros.safecenter";
        // O is API 26, so the newer package name is used only on API 27 and above; API 26 and
        // lower keep the first one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            packageName = "com.coloros.phonemanager";
        }

        // A MAIN/LAUNCHER intent limited to one package targets that app's launcher entry without
        // naming an activity class.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);

        PLog.i(TAG, "jumpSecurityCenter");
        return startActivityInternal(context, intent);
    }

    @Override
    public void forwardAppPermissionManage(Context context) {
        Intent intent = new Intent();
        intent.setAction("oppo.intent.action.PERMISSION_APP_DETAIL");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("packageName", context.getPackageName());

        // The vendor permission-detail action is tried first. When nothing resolves it, an
        // explicit component in a different security package is launched with the same
        // package-name extra, and that launch's outcome is not checked.
        if (ActivityResolver.hasMatchingActivity(context, intent)) {
            startActivityInternal(context, intent);
        } else {
            Intent intentBackup = new Intent();
            intentBackup.putExtra("packageName", context.getPackageName());
            intentBackup.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.oppermission.OPPermissionAppPermListActivity"));
            startActivityInternal(context, intentBackup);
        }
    }

    @Override
    public void forwardBackgroundRunSetting(Context context) {
        // Order matters: the per-app background screen is preferred, then the general
        // power-manager screen. The system settings page opens only when both launches report
        // failure.
        if (forwardPowerAppsBgSetting(context)) {
            return;
        }
        else if (forwardPowerManagerActivity(context)) {
            return;
        }

        // 《====== 跳转到系统设置
        forwardSystemSetting(context);
    }

    @Override
    public boolean forwardAutoStartSetting(Context context) {
        // Returns true as soon as one screen opens. False means neither the startup-app list nor
        // the permission top screen launched, and unlike background-run there is no system-setting
        // fallback.
        if (forwardStartupAppListActivity(context)) {
            return true;
        }


        if (forwardPermissionTopActivity(context)) {
            return true;
        }

        return false;
    }

    @Override
    public Intent getRecentAppIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.recents", "com.coloros.recents.RecentsActivity"));
        // NEW_TASK allows launching from a non-activity context, and EXCLUDE_FROM_RECENTS keeps
        // the launched screen out of the recent-tasks list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (ActivityResolver.hasMatchingActivity(context, intent)) {
            return intent;
        }

        // A null return tells the caller this device has no matching recents activity.
        PLog.e(TAG, "getRecentAppIntent cannot find activity match intent(%s)", intent);
        return null;
    }


    public boolean forwardPowerAppsBgSetting(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerAppsBgSetting"));
        // This app's package name and display name are sent as extras along with the explicit
        // component.
        intent.putExtra("pkgName", context.getPackageName());
        intent.putExtra("title", AppInfoUtils.getAppName());
        intent.setPackage("com.coloros.oppoguardelf");

        PLog.i(TAG, "forwardPowerAppsBgSetting");
        return startActivityInternal(context, intent);
    }

    public boolean forwardPowerManagerActivity(Context context) {
        // This intent is action-based rather than explicit; the package restriction limits
        // resolution to the power app, so any activity there that handles this action can answer.
        Intent intent = new Intent("com.coloros.action.powermanager");
        intent.setPackage("com.coloros.oppoguardelf");
        PLog.i(TAG, "forwardPowerManagerActivity");
        return startActivityInternal(context, intent);
    }

    public boolean forwardStartupAppListActivity(Context context) {
        Intent intent = new Intent();
        // Both the component and the package are set; this is the first auto-start candidate.
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
        intent.setPackage("com.coloros.safecenter");

        PLog.i(TAG, "forwardStartupAppListActivity");
        return startActivityInternal(context, intent);
    }

    public boolean forwardPermissionTopActivity(Context context) {
        // The string is used as an action, not a class name, and is resolved inside the security
        // package; this is the second auto-start candidate.
        Intent intent = new Intent("com.oppo.safe.permission.PermissionTopActivity");
        intent.setPackage("com.coloros.safecenter");

        PLog.i(TAG, "forwardPermissionTopActivity");
        return startActivityInternal(context, intent);
    }
}
