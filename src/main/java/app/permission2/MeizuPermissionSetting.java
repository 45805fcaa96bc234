/*
 * Sends security center and background run requests to screens in the vendor's security app
 * package. Background run tries the smart background page, then the permission page, then the
 * security center, each step running only if the one before returned false; the result of the last
 * step is not returned.
 */
package app.permission2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mars.xlog.PLog;

public class MeizuPermissionSetting extends BasePermissionSetting {

    private static final String TAG = "NativePermissionSetting";

    @Override
    public boolean forwardSecurityCenter(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.SecurityMainActivity"));
        // Both component and package are set, so only that exact activity can match.
        intent.setPackage("com.meizu.safe");
        PLog.i(TAG, "forwardSecurityCenter");
        return startActivityInternal(context, intent);
    }

    @Override
    public void forwardBackgroundRunSetting(Context context) {
        if (forwardSmartBackground(context)) {return;}
        if (forwardPermissionMain(context)) {return;}
        forwardSecurityCenter(context);
    }

    public boolean forwardPermissionMain(Context context) {
        // An action Intent limited to the security package, so another app declaring the same
        // action is not chosen.
        Intent intent = new Intent("com.meizu.safe.PERMISSION_SETTING");
        intent.setPackage("com.meizu.safe");
        PLog.i(TAG, "forwardPermissionMainActivity");
        return startActivityInternal(context, intent);
    }

    public boolean forwardSmartBackground(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.background_manager_settings");
        intent.setPackage("com.meizu.safe");
        PLog.i(TAG, "forwardSmartBGActivity");
        return startActivityInternal(context, intent);
    }
}
