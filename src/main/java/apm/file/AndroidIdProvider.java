/*
 * Returns a secure setting by name, but yields an empty string for ANDROID_ID unless privacy is
 * authorized and the app is in the foreground.
 */
package apm.file;

import android.content.ContentResolver;
import android.provider.Settings;

import com.valdanor.im.app.AppLifecycleManager;

import app.info.KttAppInfo;

public class AndroidIdProvider {
  public static String getAndroidId(
          ContentResolver resolver, String name) {
    if (name.equals(Settings.Secure.ANDROID_ID)
            && (!KttAppInfo.isPrivacyAuthorized()
            || !AppLifecycleManager.get().isAppForeground())) {
      return "";
    }
    return SecureSettingValue.getSecureSetting(resolver, name);
  }
}
