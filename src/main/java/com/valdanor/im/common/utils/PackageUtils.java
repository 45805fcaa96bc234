/*
 * Reads package manager data for this app or for another installed package: the icon resource,
 * label, version code and name, an AppInfo snapshot, whether a package is installed, and an intent
 * that launches this app. Methods without a context parameter use the context from Doraemon.
 * Failures are logged or printed and turned into null, 0 or false, except in
 * getLauncherIntent(Context, String), which always returns an intent.
 */
package com.valdanor.im.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;
import com.valdanor.im.model.AppInfo;

import apm.file.SensitiveApiGuard;

/**
 * 获取应用信息帮助类
 */

public final class PackageUtils {
    private static final String TAG = "PackageUtils";

    private PackageUtils() {
    }

    /**
     * Returns the icon's resource id, or 0 if the lookup fails.
     */
    public static int getAppIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }



    @Nullable
    public static AppInfo getAppInfo(String packageName) {
        // Returns null for an empty name, an uninstalled package or any error while filling the
        // fields, so a partly filled object is never returned.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        AppInfo appInfo = null;
        try {
            Context context = Doraemon.getContext();

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

            appInfo = new AppInfo();
            appInfo.setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
            appInfo.setPackageName(packageInfo.packageName);
            appInfo.setVersionName(packageInfo.versionName);
            appInfo.setVersionCode(packageInfo.versionCode);
            appInfo.setAppIcon(packageInfo.applicationInfo.loadIcon(pm));
        } catch (Throwable e) {
            Log.printErrorStackTrace(TAG, "getAppInfo", e);
            appInfo = null;
        }

        return appInfo;
    }

    /**
     * 获取APK的显示名称
     */
    public static String getAppName() {
        Context context = Doraemon.getContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the label is not a string resource; getString then throws and
            // null is returned.
            int labelRes = packageInfo.applicationInfo.labelRes;
            Resources resources = context.getResources();
            String appName = resources.getString(labelRes);
            return appName;
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "getAppName", e);
        }
        return null;
    }

    @Nullable
    public static Intent getLauncherIntent(Context ctx) {
        Intent intent = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            // Yields null when the launch intent cannot be obtained, including when this package
            // has none.
            intent = SensitiveApiGuard.getLaunchIntentForPackage(pm, ctx.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "getLauncherIntent error", e);
        }
        return intent;
    }

    public static int getVersionCode() {
        Context context = Doraemon.getContext();

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;

            return versionCode;
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "getVersionCode", e);
        }
        return 0;
    }

    public static String getVersionName() {
        Context context = Doraemon.getContext();

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;

            return versionName;
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "getVersionName", e);
        }
        return null;
    }

    public static boolean isInstallSuitVersionApp(String packageName, int requireVersionCode) {
        AppInfo appInfo = getAppInfo(packageName);
        // For example, an installed versionCode of 120 meets a requirement of 100, while a missing
        // package fails whatever the requirement.
        return appInfo != null && appInfo.getVersionCode() >= requireVersionCode;
    }

    public static boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        boolean installed = false;
        try {
            Context context = Doraemon.getContext();
            PackageManager pm = context.getPackageManager();
            // Any throwable, including the not-found exception for a missing package, counts as
            // not installed.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
            if (packageInfo != null) {
                installed = true;
            }
        } catch (Throwable e) {
            installed = false;
            Log.i(TAG, "ignore PackageManager$NameNotFoundException, it means the app is not installed");
            Log.printErrorStackTrace(TAG, "isInstalled", e);
        }

        Log.i(TAG, "isInstalled:%b, pkgName: %s", installed, packageName);
        return installed;
    }

    @NonNull
    public static Intent getLauncherIntent(Context ctx, String MainActivityName) {
        Intent intent = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            intent = SensitiveApiGuard.getLaunchIntentForPackage(pm, ctx.getPackageName());
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "getLauncherIntent error", e);
        }
        // Fallback when the platform gives no launch intent: an explicit MAIN/LAUNCHER intent for
        // this package, aimed at the named activity only when a name is given.
        if (null == intent) {
            intent = new Intent(Intent.ACTION_MAIN);
            if (!TextUtils.isEmpty(MainActivityName)) {
                intent.setClassName(ctx, MainActivityName);
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(ctx.getPackageName());
            // setFlags replaces any earlier flags, so NEW_TASK is set only on this fallback path.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        // Added on both paths, so the returned intent always carries RESET_TASK_IF_NEEDED.
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
}
