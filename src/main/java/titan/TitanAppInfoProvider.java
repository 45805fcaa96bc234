/*
 * Builds the TitanAppInfo record from build, login, network and device values through a lazily
 * created singleton. buildAppInfo replaces the shared static appInfo with a new record under the
 * class lock and fills it through fillAppInfo. Each call therefore returns a fresh snapshot of the
 * current session.
 */
package titan;

import android.os.Build;

import com.valdanor.basiccomponent.titan.jni.DataStructure.TitanAppInfo;

import java.util.HashMap;

import app.info.AppBuildInfo2;
import app.info.KttAppInfo;
import app.info.LoginSession;
import app.info.WifiInfoHolder;

public class TitanAppInfoProvider {

    public static volatile TitanAppInfoProvider instance;
    public static TitanAppInfo appInfo;

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * threads that skip the lock.
     */
    public static TitanAppInfoProvider getInstance() {
        if (instance == null) {
            synchronized (TitanAppInfoProvider.class) {
                if (instance == null) {
                    instance = new TitanAppInfoProvider();
                }
            }
        }
        return instance;
    }

    public TitanAppInfo buildAppInfo() {
        synchronized (TitanAppInfoProvider.class) {
            appInfo = new TitanAppInfo();
            fillAppInfo();
            // These fields were just set by fillAppInfo and are read again from the same sources.
            appInfo.titanId = KttAppInfo.getPddId();
            appInfo.appVersion = AppBuildInfo2.versionName;
            appInfo.userAgent = KttAppInfo.getUserAgentString();
            appInfo.netType = WifiInfoHolder.getInstance().getSignalLevel();
            // Stored as text; for example, SDK 33 becomes "33".
            appInfo.osVersion = Build.VERSION.SDK_INT + "";
            appInfo.uid = LoginSession.getUserId();
            appInfo.accessToken = LoginSession.getAccessToken();

            return appInfo;
        }
    }

    public final void fillAppInfo() {
        // Does nothing until buildAppInfo has created a record; when called directly, it writes to
        // the shared record without taking the lock.
        if (appInfo != null) {
            appInfo.titanId = KttAppInfo.getPddId();
            appInfo.appVersion = AppBuildInfo2.versionName;
            appInfo.userAgent = KttAppInfo.getUserAgentString();
            appInfo.os = 1;
            appInfo.channel = KttAppInfo.getAndroidChannel();
            appInfo.manufacurer = Build.MANUFACTURER;
            appInfo.model = Build.MODEL;
            appInfo.netType = WifiInfoHolder.getInstance().getSignalLevel();
            appInfo.osVersion = Build.VERSION.SDK_INT + "";
            appInfo.repackage = false;
            appInfo.uid = LoginSession.getUserId();
            appInfo.accessToken = LoginSession.getAccessToken();
            appInfo.cpuArch = Build.CPU_ABI;
            appInfo.rom = Build.DISPLAY;
            appInfo.brand = Build.BRAND;
            appInfo.customPayload = new HashMap<>();
            appInfo.commonPayload = new HashMap<>();
        }

    }


}
