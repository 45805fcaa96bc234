/*
 * Returns fixed results without reading the context: 1 for auto-start, and 3 for battery
 * optimization and for security center.
 */
package permission.vendor;

import android.content.Context;

import app.permission.BasePermissionChecker;

/**
 * 自启动始终视为允许的权限检查方案
 */
public class AlwaysAllowPermissionChecker extends BasePermissionChecker {

    @Override
    public int checkAutoStart(Context context) {
        return 1;
    }

    @Override
    public int checkBatteryOptimization(Context context) {
        return 3;
    }

    @Override
    public int checkSecurityCenter(Context context) {
        return 3;
    }
}
