/*
 * Points the permission guide at one device maker's device-care app, mostly through package-scoped
 * action intents launched via the inherited startActivityInternal. The security-center dashboard
 * is the last fallback for both the background-run and auto-start chains. From API 26 on, the
 * recent-app reflection path is switched off instead of being left to the base class.
 */
package app.permission2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.mars.xlog.PLog;

/**
 * 原生权限设置
 */
public class SamsungPermissionSetting extends BasePermissionSetting {
    private static final String TAG = "NativePermissionSetting";

    @Override
    public boolean forwardSecurityCenter(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity"));
        intent.setPackage("com.samsung.android.sm_cn");

        PLog.i(TAG, "forwardSecurityCenter");
        return startActivityInternal(context, intent);
    }

    @Override
    public void forwardBackgroundRunSetting(Context context) {
        // Tries the app-sleep list, then the battery screen, and finally the dashboard; the
        // dashboard's result is dropped because this method returns nothing.
        if (forwardAppSleepListActivity(context)) {
            return;
        }

        if (forwardBatteryActivity(context)) {
            return;
        }

        forwardSecurityCenter(context);
    }

    @Override
    public boolean forwardAutoStartSetting(Context context) {
        if (forwardAutoRunActivity(context)) {
            return true;
        }

        // The app-management screen is tried only below API 26. On newer versions a failed
        // auto-run launch goes straight to the dashboard, and the dashboard's result becomes the
        // return value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (forwardAppManagementActivity(context)) {
                return true;
            }
        }

        return forwardSecurityCenter(context);

    }

    @Override
    public boolean isRecentAppReflectionSupported() {

        // Below API 26 the base implementation decides; from API 26 on, both reflection methods
        // return false without calling the base class.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return super.isRecentAppReflectionSupported();
        }
        return false;
    }

    @Override
    public boolean showRecentAppByReflection() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return super.showRecentAppByReflection();
        }
        return false;
    }

    public boolean forwardAppSleepListActivity(Context context) {
        // All four action helpers use the same package restriction, so each action can only
        // resolve inside that one app.
        Intent intent = new Intent("com.samsung.android.sm.ACTION_APP_SLEEP_LIST");
        intent.setPackage("com.samsung.android.sm_cn");

        PLog.i(TAG, "forwardAppSleepListActivity");
        return startActivityInternal(context, intent);
    }


    public boolean forwardBatteryActivity(Context context) {
        Intent intent = new Intent("com.samsung.android.sm.ACTION_BATTERY");
        intent.setPackage("com.samsung.android.sm_cn");
        PLog.i(TAG, "forwardBatteryActivity");
        return startActivityInternal(context, intent);
    }

    public boolean forwardAutoRunActivity(Context context) {
        Intent intent = new Intent("com.samsung.android.sm.ACTION_AUTO_RUN");
        intent.setPackage("com.samsung.android.sm_cn");
        PLog.i("NativePermissionSetting", "forwardAutoRunActivity");
        return startActivityInternal(context, intent);
    }

    public boolean forwardAppManagementActivity(Context context) {
        Intent intent = new Intent("com.samsung.android.sm.ACTION_APP_MANAGEMENT");
        intent.setPackage("com.samsung.android.sm_cn");
        PLog.i(TAG, "forwardAppManagementActivity");
        return startActivityInternal(context, intent);
    }

}
