/*
 * Auto-start resolves through checkPackagePermission, which returns 1, and battery optimization
 * returns 3. Security center resolves through checkSdkPermission, which depends only on the
 * Android version: 3 on Android Q (API 29) and later, 1 below. Neither helper reads the package
 * name, and subclasses may override both.
 */
package permission.vendor;

import android.content.Context;
import android.os.Build;

import app.permission.BasePermissionChecker;

/**
 * 按Android版本区分结果的权限检查方案
 */
public class PackageSdkPermissionChecker extends BasePermissionChecker {

    @Override
    public int checkAutoStart(Context context) {
        return checkPackagePermission(context, context.getPackageName());
    }

    @Override
    public int checkSecurityCenter(Context context) {
        return checkSdkPermission(context, context.getPackageName());
    }

    @Override
    public int checkBatteryOptimization(Context context) {
        return 3;
    }

    public int checkPackagePermission(Context context, String packageName) {
        return 1;
    }

    public int checkSdkPermission(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return 3;
        } else {
            return 1;
        }
    }
}
