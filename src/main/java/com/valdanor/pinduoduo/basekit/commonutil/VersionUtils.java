/*
 * Compares dotted version strings segment by segment and exposes the app's version code, version
 * name and build numbers from BuildInfo. needUpgrade compares a given version with the app's own
 * version name, and versionCompare compares two given strings by the same rules. Each segment is
 * converted with NumberUtil2.parseInt, and any exception during comparison makes it return false.
 */
package com.valdanor.pinduoduo.basekit.commonutil;

import android.content.Context;
import android.text.TextUtils;

import com.melvetor.android.common.build.BuildInfo;

/**
 * 对比版本的方法 {@link #needUpgrade(Context, String)} {@link #versionCompare(String, String)}
 */
public class VersionUtils {
    private static final String TAG = "VersionUtils";


    /**
     * 判断指定版本是否高于当前app版本
     *
     * @param context 上下文
     * @param version 以.分隔的版本号
     * @return true 如果指定版本高于当前app版本
     */
    public static boolean needUpgrade(Context context, String version) {
        if (context == null || TextUtils.isEmpty(version)) {
            return false;
        }

        // The context is only null-checked; the name itself comes from BuildInfo through
        // getVersionName().
        String exValue = getVersionName(context);
        // 防止版本名获取失败
        if (TextUtils.isEmpty(exValue)) {
            return false;
        }

        try {
            // split takes a regex, hence the escaped dot. Trailing empty parts are dropped, so
            // "5.2." splits like "5.2".
            String[] exArray = version.split("\\.");
            String[] myArray = exValue.split("\\.");
            int exLen = exArray.length;
            int myLen = myArray.length;

            // The first differing shared segment decides the result numerically. For example,
            // "5.10" against "5.9" gives true because 10 > 9.
            for (int i = 0; i < Math.min(myLen, exLen); i++) {
                int ex = NumberUtil2.parseInt(exArray[i]);
                int my = NumberUtil2.parseInt(myArray[i]);

                if (ex > my) {
                    return true;
                }

                if (ex < my) {
                    return false;
                }
            }

            // When the shared prefix is equal, a longer requested version wins only if an extra
            // segment is non-zero: "5.2.1" against "5.2" gives true, but "5.2.0" gives false.
            if (exLen > myLen) {
                for (int i = myLen; i < exLen; i++) {
                    int ex = NumberUtil2.parseInt(exArray[i]);
                    if (ex != 0) {
                        return true;
                    }
                }
            } else if (exLen == myLen) {
                // At equal length the loop has already found every segment equal, so this
                // comparison of the last segments yields false.
                int ex = NumberUtil2.parseInt(exArray[exLen - 1]);
                int my = NumberUtil2.parseInt(myArray[myLen - 1]);
                return ex > my;
            }

            // A shorter requested version with an equal prefix, such as "5.2" against "5.2.1",
            // ends here with false.
            return false;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * 精准对比版本
     * 如果 newVersion > myVersion 返回 true;
     * 如果 newVerion < myVersion 返回 false;
     */
    public static boolean versionCompare(String myVersion, String newVersion) {
        if (TextUtils.isEmpty(newVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(myVersion)) {
            return false;
        }
        // Identical strings return false early. Otherwise the rules match needUpgrade with
        // newVersion as the requested version, so "1.0.0" against "1.0" gives false.
        if (TextUtils.equals(newVersion, myVersion)) {
            return false;
        }

        try {
            String[] newArray = newVersion.split("\\.");
            String[] myArray = myVersion.split("\\.");
            int newLen = newArray.length;
            int myLen = myArray.length;

            for (int i = 0; i < Math.min(myLen, newLen); i++) {
                int newV = NumberUtil2.parseInt(newArray[i]);
                int myV = NumberUtil2.parseInt(myArray[i]);
                if (newV > myV) {
                    return true;
                }
                if (newV < myV) {
                    return false;
                }
            }

            if (newLen > myLen) {
                for (int i = myLen; i < newLen; i++) {
                    int newV = NumberUtil2.parseInt(newArray[i]);
                    if (newV != 0) {
                        return true;
                    }
                }

            } else if (newLen == myLen) {
                int newV = NumberUtil2.parseInt(newArray[newLen - 1]);
                int myV = NumberUtil2.parseInt(myArray[myLen - 1]);
                return newV > myV;
            }

            return false;
        } catch (Exception ignore) {
        }

        return false;
    }


    /**
     * 获取app的版本号
     * 等同于 {@link #getVersionCode()}
     *
     * @param context 上下文
     * @return 当前应用程序的版本号
     * @deprecated 内部实现忽略传入参数
     */
    @Deprecated
    public static int getVersionCode(Context context) {
        return getVersionCode();
    }

    /**
     * 获取app的版本号
     * 等同于 {@link #getVersionCode(Context)}
     *
     * @return 当前应用程序的版本号
     */
    public static int getVersionCode() {
        return BuildInfo.getVersionCode();
    }

    /**
     * 获取app的版本名
     * 等同于 {@link #getVersionName()}
     *
     * @param context 上下文
     * @return 当前应用程序的版本名
     * @deprecated 内部实现忽略传入参数
     */
    @Deprecated
    public static String getVersionName(Context context) {
        return getVersionName();
    }

    /**
     * 获取app的版本名
     * 等同于 {@link #getVersionName(Context)}
     *
     * @return 当前应用程序的版本名
     */
    public static String getVersionName() {
        return BuildInfo.getVersionName();
    }


    /**
     * 获取构建号
     *
     * @return 构建号
     */
    public static int getManifestVersionCode() {
        // Reads the buildNumber field directly rather than going through getVersionCode().
        return BuildInfo.buildNumber;
    }

    public static String getManifestVersionName() {
        return BuildInfo.versionName;
    }

    /**
     * Returns BuildInfo.buildSequence as a long.
     */
    public static long getVolantisNo() {
        return BuildInfo.buildSequence;
    }



}
