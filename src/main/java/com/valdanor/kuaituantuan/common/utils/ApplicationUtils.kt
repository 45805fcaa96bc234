/*
 * Reads a package's version code and name from PackageManager, picks a Context to start screens
 * from, and launches an explicit component. Each method catches lookup or launch failures and logs
 * them instead of throwing. They then fall back to 0, an empty string, the application context or
 * false. logWxVersion runs the same package lookup as the two getters but only logs both values.
 */
package com.valdanor.kuaituantuan.common.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.base.AppContextHolder

object ApplicationUtils {
    private const val TAG = "ApplicationUtils"

    /**
     * get the versionCode of the specific package
     */
    fun getVersionCode(context: Context, packageName: String): Int {
        // Returned unchanged when the package is absent or the lookup throws.
        var versionCode = 0
        try {
            val packageInfo = context.packageManager
                    .getPackageInfo(packageName, 0)
            // From API 28 the version is read as a long that holds versionCodeMajor in its high 32
            // bits. toInt() keeps only the low bits: major 1 with code 5 gives 4294967301, which
            // becomes 5.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: Exception) {
            PLog.e(TAG, e.message ?: "")
        }
        return versionCode
    }

    /**
     * get the VersionName of the specific package
     */
    fun getVersionName(context: Context, packageName: String): String {
        var versionName = ""
        try {
            val packageInfo = context.packageManager
                    .getPackageInfo(packageName, 0)
            // versionName may be null in PackageInfo and is mapped to an empty string.
            versionName = packageInfo.versionName ?: ""
        } catch (e: Exception) {
            PLog.e(TAG, e.message ?: "")
        }
        return versionName
    }

    /**
     * get the most correct one context
     * of the three kinds of context
     */
    fun getBestStartContext(obj: Any?): Context {
        // With no object to inspect, the application context is used.
        if (obj == null) {
            return AppContextHolder.getContext()
        }
        try {
            when (obj) {
                is Activity -> {
                    return obj
                }
                is androidx.fragment.app.Fragment -> {
                    // requireContext throws when the fragment is not attached. That is caught
                    // below, and the application context is returned instead.
                    return obj.requireContext()
                }
            }
        } catch (t: Throwable) {
            Log.printErrorStackTrace("ApplicationUtils", "getBestStartContext", t)
        }
        // Reached for any other type and for a fragment whose context lookup failed.
        return AppContextHolder.getContext()
    }

    /**
     * launch package componentName
     * and page componentName
     */
    fun launchComponent(context: Context, packageName: String, pageName: String): Boolean {
        return try {
            val componentName = ComponentName(packageName, pageName)
            val intent = Intent()
            intent.component = componentName
            // NEW_TASK is needed when starting from a non-Activity context such as the application
            // context. CLEAR_TOP finishes activities above an existing instance of the target.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            // Covers cases such as a missing component or a denied launch, which are reported as
            // false.
            PLog.e(TAG, e.message ?: "")
            false
        }
    }

    fun logWxVersion(context: Context, packageName: String) {
        var wxVersionCode = 0
        var wxVersionName = ""
        try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            wxVersionCode = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
            wxVersionName = packageInfo.versionName ?: ""
        } catch (e: Exception) {
            PLog.e(TAG, e.message ?: "")
        }
        // Logged even after a failed lookup, in which case it shows 0 and an empty name.
        PLog.i(TAG, "wxVersionCode : $wxVersionCode  wxVersionName : $wxVersionName")
    }
}
