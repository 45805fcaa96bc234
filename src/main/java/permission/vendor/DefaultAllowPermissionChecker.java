/*
 * Returns fixed values whatever the context: 1 for auto-start, 3 for battery optimization and
 * security center, the same results as AlwaysAllowPermissionChecker.
 */
package permission.vendor;

import android.content.Context;

import app.permission.BasePermissionChecker;

/**
 * 自启动默认视为允许、其余项不检查的权限检查方案
 */
public class DefaultAllowPermissionChecker extends BasePermissionChecker {
    @Override
    public int checkBatteryOptimization(Context context) {
        return 3;
    }

    @Override
    public int checkAutoStart(Context context) {
        return 1;
    }

    @Override
    public int checkSecurityCenter(Context context) {
        return 3;
    }
}
