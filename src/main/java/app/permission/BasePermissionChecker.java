package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import com.valdanor.kuaituantuan.permission.checker.IPermissionChecker;

import java.lang.reflect.Method;

/**
 * Base of the vendor permission checkers. Each check answers 1 (allowed), 0 (denied) or 3 (this
 * ROM gives no way to tell); a vendor checker overrides the checks its ROM can answer.
 */
public abstract class BasePermissionChecker implements IPermissionChecker {

    public static final int ALLOWED = 1;
    public static final int DENIED = 0;
    public static final int UNKNOWN = 3;

    @Override
    public int checkBackgroundRun(Context context) {
        return UNKNOWN;
    }

    @Override
    public int checkNotification(Context context) {
        return UNKNOWN;
    }

    @Override
    public int checkAutoStart(Context context) {
        return UNKNOWN;
    }

    @Override
    public int checkRecentApp(Context context) {
        return UNKNOWN;
    }

    @Override
    public int checkWifiConnect(Context context) {
        return UNKNOWN;
    }

    @Override
    public int checkBatteryOptimization(Context context) {
        return UNKNOWN;
    }

    @Override
    public int checkNotificationListener(Context context) {
        return UNKNOWN;
    }

    @Override
    public int checkSecurityCenter(Context context) {
        return UNKNOWN;
    }

    /**
     * The auto-start switch from Android Q on; no ROM-independent query exists for it.
     */
    public int checkStartPermission(Context context, String packageName) {
        return UNKNOWN;
    }

    public int checkAppOps(Context context, int op) {
        return checkOp(context, op);
    }

    /**
     * Asks AppOpsManager about a vendor operation code (hidden checkOpNoThrow(int, int, String)).
     */
    public static int checkOp(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (manager == null) {
                return UNKNOWN;
            }
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return ALLOWED;
            }
            if (mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_ERRORED) {
                return DENIED;
            }
            return UNKNOWN;
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
