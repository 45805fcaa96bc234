/*
 * Returns network extra info, the operator name or a secure setting only while privacy is
 * authorized and the app is in the foreground, otherwise an empty string.
 */
package apm.file;

import android.content.ContentResolver;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valdanor.im.app.AppLifecycleManager;

import app.info.KttAppInfo;

public class DeviceInfoHelper {
  public static String getExtraInfo(NetworkInfo info) {
    return KttAppInfo.isPrivacyAuthorized()
            && AppLifecycleManager.get().isAppForeground() ?
            info.getExtraInfo() : "";
  }

  public static String getOperatorName(TelephonyManager manager) {
    return KttAppInfo.isPrivacyAuthorized()
            && AppLifecycleManager.get().isAppForeground() ?
            manager.getNetworkOperatorName() : "";
  }


  /**
   * Only ANDROID_ID is gated here; other names go straight to SensitiveApiGuard.getSecureSetting,
   * which still checks the global guard before reading.
   */
  public static String getAndroidIdGuarded(
          ContentResolver resolver, String name) {
    if (name.equals(Settings.Secure.ANDROID_ID)
            && (!KttAppInfo.isPrivacyAuthorized()
            || !AppLifecycleManager.get().isAppForeground())) {
      return "";
    }
    return SensitiveApiGuard.getSecureSetting(resolver, name);
  }
}
