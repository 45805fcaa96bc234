/*
 * Auto-start and security center each pass a different fixed operation code to the inherited
 * checkAppOps and return its result directly; battery optimization always returns 3.
 */
package permission.vendor;

import android.content.Context;

import app.permission.BasePermissionChecker;

/**
 * 通过AppOps检查权限的方案.
 */
public class ProviderVersionPermissionChecker extends BasePermissionChecker {
    public final String version = "V125";

    @Override
    public int checkAutoStart(Context context) {
        return checkAppOps(context, 10021);
    }

    @Override
    public int checkSecurityCenter(Context context) {
        return checkAppOps(context, 10020);
    }

    @Override
    public int checkBatteryOptimization(Context context) {
        return 3;
    }
}
