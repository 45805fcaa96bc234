package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.valdanor.pinduoduo.basekit.util.RomOsUtil;

/**
 * Whether the app holds a permission. "BACKGROUND_START_ACTIVITY" is MIUI's switch for starting
 * pages from the background (app op 10021); other ROMs have no such switch. Any other name is an
 * android.permission.
 */
public final class PermissionCheckHelper {

    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    private PermissionCheckHelper() {
    }

    public static boolean hasPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        if ("BACKGROUND_START_ACTIVITY".equals(permission)) {
            if (!RomOsUtil.isMiui()) {
                return true;
            }
            return BasePermissionChecker.checkOp(context, OP_BACKGROUND_START_ACTIVITY) != BasePermissionChecker.DENIED;
        }
        String name = permission.contains(".") ? permission : "android.permission." + permission;
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }
}
