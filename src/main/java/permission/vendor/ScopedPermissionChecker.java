/*
 * On Android Q (API 29) and later, auto-start is answered by the inherited checkStartPermission
 * for the app's own package; below Q it is 1 without any query. Security center and battery
 * optimization always return 3.
 */
package permission.vendor;

import android.content.Context;
import android.os.Build;

import app.permission.BasePermissionChecker;

/**
 * 从Android Q开始单独检查自启动权限的方案
 */
public class ScopedPermissionChecker extends BasePermissionChecker {

    @Override
    public int checkAutoStart(Context context) {
        return checkScopedPermission(context, context.getPackageName());
    }

    public int checkScopedPermission(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return checkStartPermission(context, packageName);
        }
        return 1;
    }

    @Override
    public int checkSecurityCenter(Context context) {
        return 3;
    }

    @Override
    public int checkBatteryOptimization(Context context) {
        return 3;
    }

}
