/*
 * Static helpers for app-level information; getAppName resolves the app's label through the
 * Application held by AppContextHolder.
 */
package com.valdanor.kuaituantuan.common.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * App信息工具
 */
public final class AppInfoUtils {
    public static long startUpTimestampE;
    public static long startUpTimestampD;
    public static long startUpTimestampC;
    public static long startUpTimestampB;
    public static long startUpTimestampA;

    /**
     * 获取应用的名称
     *
     * @return Application's name
     */
    public static String getAppName() {
        Context appContext = AppContextHolder.getContext();
        PackageManager pckManager = appContext.getPackageManager();
        try {
            // Reads the package's own ApplicationInfo and turns its label resource id into text;
            // any failure, such as a labelRes of 0 that the resources cannot resolve, is logged
            // through ErrorLogger and the method returns null.
            ApplicationInfo applicationInfo = pckManager.getPackageInfo(appContext.getPackageName(), 0).applicationInfo;
            int id = applicationInfo.labelRes;
            return appContext.getResources().getString(id);
        } catch (Exception e) {
            ErrorLogger.logError("PackageUtils", "getAppName", e);
        }
        return null;
    }


}
