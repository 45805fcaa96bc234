/*
 * Detects a ROM through build properties and queries per-app permission states on it, mostly by
 * reflection. The detection result is computed once at class load into sIsMIUI. Permission queries
 * return a Boolean with three states: true or false when the platform answered, and null when the
 * query failed or returned an unexpected type, so callers must handle null. isAppLocked and
 * isAppAutoStart(String) try a first reflective route and fall back to a second only when the
 * first gives null.
 */
package com.valdanor.im.adapter;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;

import apm.file.SensitiveApiGuard;

import com.valdanor.im.common.utils.BuildProperties;
import com.valdanor.im.common.utils.DeviceUtil;
import com.valdanor.im.common.utils.ReflectionUtils;
import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MiuiUtils {

    private static final String TAG = "MiuiUtils";

    /**
     * Operation codes passed unchanged to AppOpsManager.checkOpNoThrow by the app-op wrappers
     * below.
     */
    public static final int OP_AUTO_START = 10008;
    public static final int OP_SCREEN_ON = 10020;
    public static final int OP_APP_LAUNCH_IN_BG = 10021;

    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_MIUI_VERSION_INCREMENTAL = "ro.build.version.incremental";


    private static boolean sIsMIUI = init();

    /**
     * Check the miui authority
     * <p>
     * 判断是否具备该权限： AppOpsManager.checkOpNoThrow
     */
    public static Boolean checkOpNoThrow(Context context, String packageName, int op) {
        try {
            ReflectionUtils.exemptAll();

            // Any failure from here on, including a null service or a missing method, lands in the
            // catch and yields null rather than false.
            AppOpsManager ops = (AppOpsManager) SensitiveApiGuard.getSystemServiceByName(context, Context.APP_OPS_SERVICE);
            Class<?> aClass = ops.getClass();
            Method method = aClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // The op is checked against this process's uid and the given packageName. Only
            // MODE_ALLOWED maps to true; every other returned mode maps to false.
            int result = (int) method.invoke(ops, op, android.os.Process.myUid(), packageName);
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(TAG, "checkOpNoThrow %d, not support %s", op, e);
            return null;
        }
    }

    public static int getMiuiVersion() {
        // Drops the first character and parses the rest, so a value like "V12" gives 12. A null
        // value, a value shorter than two characters, or a rest that is not an integer gives -1.
        String version = RomAdapterUtils.getSystemProperty(KEY_MIUI_VERSION_NAME);

        if (version != null) {
            try {
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Trims Build.VERSION.INCREMENTAL to the span from its first digit to its last. For example,
     * "V1.2.3X" has its first digit at index 1 and its last at index 5, giving "1.2.3".
     */
    public static String getVersionName() {
        String versionName = Build.VERSION.INCREMENTAL;
        // An empty value or the literal "unknown" is reported as an empty string.
        if (TextUtils.isEmpty(versionName) || TextUtils.equals(versionName, "unknown")) {
            return "";
        }
        int startIndex = 0;
        for (int i = 0; i < versionName.length(); i++) {
            if (versionName.charAt(i) >= '0' && versionName.charAt(i) <= '9') {
                startIndex = i;
                break;
            }
        }

        int endIndex = 0;
        // This scan stops before index 0, so a digit there is never taken as the end.
        for (int i = versionName.length() - 1; i > 0; i--) {
            if (versionName.charAt(i) >= '0' && versionName.charAt(i) <= '9') {
                endIndex = i;
                break;
            }
        }

        // If the first and last digits coincide, or no digit is found past index 0, the value is
        // returned untrimmed.
        if (endIndex > startIndex) {
            versionName = versionName.substring(startIndex, endIndex + 1);
        }
        return versionName;
    }

    /**
     * The presence of any one of the three properties marks the ROM. On IOException, only the
     * version-name property is checked through DeviceUtil.
     */
    private static boolean init() {
        try {
            BuildProperties prop = BuildProperties.newInstance();
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (final IOException e) {
            String miuiProp = DeviceUtil.getSystemPropertiesValue(KEY_MIUI_VERSION_NAME);
            return !TextUtils.isEmpty(miuiProp);
        }
    }

    /**
     * Goes through app ops with OP_AUTO_START, unlike isAppAutoStart(String), which uses the
     * reflective routes below.
     */
    public static Boolean isAppAutoStart(Context context, String packageName) {
        return checkOpNoThrow(context, packageName, OP_AUTO_START);
    }

    /**
     * 只负责获取是否被锁定
     * isLockedApplication(String pkg, int userId)
     *
     * @param packageName 应用包名
     */
    public static Boolean isAppLocked(String packageName) {
        // Runs before the reflective calls; V2 is tried only when V1 returns null.
        ReflectionUtils.exemptAll();
        Boolean v1 = isAppLockedV1(packageName);
        if (v1 != null) {
            return v1;
        }
        Boolean v2 = isAppLockedV2(packageName);
        if (v2 != null) {
            return v2;
        }
        return null;
    }

    /**
     * @param packageName 应用包名
     */
    private static Boolean isAppLockedV1(String packageName) {
        // Passes 0 as the user id. Only a Boolean result is accepted; anything else gives null.
        Object invokeResult = ReflectionUtils.invokeStaticMethod("miui.process.ProcessManager",
                "isLockedApplication",
                new Class<?>[]{String.class, int.class},
                packageName, 0);
        Log.i(TAG, "isAppLockedV1 obj:" + invokeResult);
        if (invokeResult instanceof Boolean) {
            return Boolean.class.cast(invokeResult);
        }
        return null;
    }

    /**
     * @param packageName 应用包名
     */
    private static Boolean isAppLockedV2(String packageName) {
        Object invokeResult = ReflectionUtils.invokeStaticMethod("com.miui.whetstone.WhetstoneActivityManager",
                "checkIfPackageIsLocked",
                new Class<?>[]{String.class},
                packageName);
        Log.i(TAG, "isAppLockedV2 obj:" + invokeResult);
        if (invokeResult instanceof Boolean) {
            return Boolean.class.cast(invokeResult);
        }
        return null;
    }


    /**
     * 设置状态栏字体颜色，
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        // Reads the dark-mode flag value from a hidden LayoutParams class, then calls
        // setExtraFlags(value, mask) on the window with that flag as the mask. A darkmode of true
        // sets the bit and false clears it; any reflective failure returns false.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object argument to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);

            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMIUI() {
        return sIsMIUI;
    }

    /**
     * @param packageName 应用包名
     */
    private static Boolean isAppAutoStartV1(String packageName) {
        Context context = Doraemon.getContext();
        Object invokeResult = ReflectionUtils.invokeStaticMethod("android.miui.AppOpsUtils",
                "getApplicationAutoStart",
                new Class<?>[]{Context.class, String.class},
                context, packageName);
        Log.i(TAG, "isAppAutoStartV1 obj:" + invokeResult);
        // An Integer 0 maps to true, any other Integer maps to false, and a non-Integer result
        // maps to null.
        if (invokeResult instanceof Integer) {
            return Integer.class.cast(invokeResult) == 0;
        }
        return null;
    }

    /**
     * @param packageName 应用包名
     */
    private static Boolean isAppAutoStartV2(String packageName) {
        Context context = Doraemon.getContext();
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Reads the static FLAG_DISABLE_AUTOSTART value and reports auto-start as on when that
            // bit is clear in the app's flags. For example, app flags of 0 always give true.
            Field field = ReflectionUtils.getField(ApplicationInfo.class, "FLAG_DISABLE_AUTOSTART");
            int autoStart = field.getInt(null);
            Log.i(TAG, "isAppAutoStartV2 autoStart:" + autoStart);
            if ((applicationInfo.flags & autoStart) == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            // Catches Throwable, so an unknown package, a missing field or an error all yield
            // null.
            Log.printErrorStackTrace(TAG, "isAppAutoStartV2", e);
        }
        return null;
    }

    public static Boolean isAppAutoStart(String packageName) {
        ReflectionUtils.exemptAll();
        Boolean v1 = isAppAutoStartV1(packageName);
        if (v1 != null) {
            return v1;
        }
        Boolean v2 = isAppAutoStartV2(packageName);
        if (v2 != null) {
            return v2;
        }
        return null;
    }

    public static Boolean canLaunchInBg(Context context, String packageName) {
        return checkOpNoThrow(context, packageName, OP_APP_LAUNCH_IN_BG);
    }

    public static Boolean canScreenOn(Context context, String packageName) {
        return checkOpNoThrow(context, packageName, OP_SCREEN_ON);
    }
}
