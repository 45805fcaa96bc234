/*
 * Supplies a secure setting to SensitiveApiGuard's cache through AndroidIdProvider, and offers the
 * raw Settings.Secure read that AndroidIdProvider ends in.
 */
package apm.file;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

public class SecureSettingValue implements SensitiveApiGuard.ValueProvider {
  public final ContentResolver resolver;
  public final String key;

  // Reads the setting once more when the first read comes back empty.
  @Override
  public Object getValue() {
    // Both reads pass through AndroidIdProvider's privacy and foreground gate, so either one can
    // come back as an empty string.
    String id = AndroidIdProvider.getAndroidId(resolver, key);
    return TextUtils.isEmpty(id) ?
            AndroidIdProvider.getAndroidId(resolver, key) : id;
  }

  public SecureSettingValue(ContentResolver resolver, String key) {
    this.resolver = resolver;
    this.key = key;
  }

  public static String getSecureSetting(
          ContentResolver resolver, String name) {
    return Settings.Secure.getString(resolver, name);
  }
}
