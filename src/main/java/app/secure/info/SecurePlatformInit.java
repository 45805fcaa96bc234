/*
 * Clears the holder's scene, then stores AppContextHolder's context with scene 9, and logs.
 */
package app.secure.info;

import com.tencent.mars.xlog.PLog;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;

public class SecurePlatformInit {
    public static void init() {
        SecureContextHolder.resetScene();
        SecureContextHolder.setup(AppContextHolder.getContext(), 9);
        PLog.i("Ktt.Secure", "SecurePlatform init ");
    }
}
