/*
 * Helpers for a crash report: building its plain-text header from device build properties, reading
 * a process name from /proc, creating a directory, and probing the device through file checks and
 * reflection. buildTombstoneHeader calls getSupportedAbis and isDeviceRooted on each call. The
 * reflective probe logs through XCrashMain.getCallback().
 */
package tellevik;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TombstoneUtils {
    /**
     * Returns true only if the path ends up as a directory. The result of mkdirs is ignored and
     * existence is checked again, and an existing plain file yields false.
     */
    public static boolean ensureDirectory(String path) {
        File file = new File(path);
        boolean isExists;
        try {
            if (!file.exists()) {
                file.mkdirs();
                return (file.exists() && file.isDirectory());
            } else if (file.isDirectory()) {
                isExists = true;
            } else {
                isExists = false;
            }
        } catch (Exception ignore) {
            isExists = false;
        }
        return isExists;
    }

    public static String getSupportedAbis() {
        // Joined with commas and no spaces, for example arm64-v8a,armeabi-v7a.
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String buildTombstoneHeader(Date startTime, Date crashTime, String crashType, String appId, String appVersion) {
        // A new formatter on each call keeps SimpleDateFormat state unshared between threads. Z
        // appends a zone offset such as +0800, and Locale.US fixes the digits.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        return "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n" +
                "Tombstone maker: 'xCrash 3.0.3'\n" +
                "Crash type: '" + crashType + "'\n" +
                "Start time: '" + formatter.format(startTime) + "'\n" +
                "Crash time: '" + formatter.format(crashTime) + "'\n" +
                "App ID: '" + appId + "'\n" +
                "App version: '" + appVersion + "'\n" +
                "Rooted: '" + (isDeviceRooted() ? "Yes" : "No") + "'\n" +
                "API level: '" + Build.VERSION.SDK_INT + "'\n" +
                "OS version: '" + Build.VERSION.RELEASE + "'\n" +
                "ABI list: '" + getSupportedAbis() + "'\n" +
                "Manufacturer: '" + Build.MANUFACTURER + "'\n" +
                "Brand: '" + Build.BRAND + "'\n" +
                "Model: '" + Build.MODEL + "'\n" +
                "Build fingerprint: '" + Build.FINGERPRINT + "'\n";
    }

    public static String getProcessName(Context context, int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments with no newline, so readLine returns the whole
            // file. trim then strips the trailing NUL, since that character is below U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processPath = reader.readLine();
            if (!TextUtils.isEmpty(processPath)) {
                processPath = processPath.trim();
                if (!TextUtils.isEmpty(processPath)) {
                    return processPath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }

        }

        // Empty or blank contents and read errors both give unknown, and finally closes the reader
        // in either case.
        return "unknown";
    }

    public static boolean isXiaomiBuildRange() {
        // The ternary groups as (brand mismatch || (sdk != S && sdk != S_V2)) ? false : true. It
        // is therefore true only for that brand on API 31 or 32.
        return !"XIAOMI".equalsIgnoreCase(Build.BRAND) || Build.VERSION.SDK_INT != Build.VERSION_CODES.S && Build.VERSION.SDK_INT != Build.VERSION_CODES.S_V2 ? false : true;
    }

    public static boolean isHarmonyOs() {
        boolean isHarmony;
        try {
            // The Class object is passed to invoke as the receiver. If the call fails for any
            // reason, including a missing class, the result is false.
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            isHarmony = "harmony".equals(osBrand);
            XCrashMain.getCallback().i("Papm.XCrash", "isHarmonyOs : " + isHarmony);
        } catch (Throwable e) {
            isHarmony = false;
        }
        return isHarmony;
    }

    public static final String[] suPaths = {"/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/xbin/su",
            "/system/bin/su", "/system/bin/.ext/su", "/system/bin/failsafe/su", "/system/sd/xbin/su", "/system/usr/we-need-root/su",
            "/sbin/su", "/su/bin/su"};

    public static boolean isDeviceRooted() {
        try {
            String[] paths = suPaths;
            for (String path : paths) {
                // Returns true at the first listed path that exists. An exception during any check
                // makes the whole test return false.
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }
}
