/*
 * Reports whether an accessibility service class appears among the enabled services, using the
 * secure accessibility settings.
 */
package permission.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.mars.xlog.PLog;

import apm.file.SensitiveApiGuard;

public class AccessibilityUtils {
    public static boolean isAccessibilityServiceEnabled(Context context, Class accessibilityService) {
        // Stays 0 when the setting is missing, so the method then returns false.
        int accessibilityEnabled = 0;

        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            PLog.e("AssistPermissionUtils", e.getMessage() == null ? "" : e.getMessage());
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            // Reads the colon-separated list of enabled service component names through
            // SensitiveApiGuard; a null value gives false.
            String settingValue = SensitiveApiGuard.getAndroidIdGuarded(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String service = mStringColonSplitter.next();
                    // Matches by substring on the simple class name, e.g. "com.a/.FooService"
                    // matches FooService; a service with the same simple name in another package
                    // also matches.
                    if (service.contains(accessibilityService.getSimpleName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
