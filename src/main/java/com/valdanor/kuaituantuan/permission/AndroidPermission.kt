/*
 * Answers runtime permission questions for the app. Checks go straight to
 * SensitiveApiGuard.checkPermissionCompat or the package manager. Requests go through a
 * PermissionRequester bound to a FragmentManager and resolve to PermissionResult lists. The
 * suspend request paths take their context and top activity from the PermissionContextProvider
 * passed to setIniter, so setIniter must run before them. With no top activity they fall back to
 * plain checks instead of prompting, and the Boolean variants return true only when no entry is
 * denied.
 */
package com.valdanor.kuaituantuan.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import apm.file.SensitiveApiGuard
import coroutine.AppScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

object AndroidPermission {

    /**
     * Read by requestPermissionsSuspend and requestPermissionDetails; reading it before setIniter
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var initer: PermissionContextProvider

    /**
     * Loads this object at start-up, before anything asks for a permission.
     */
    @JvmStatic
    fun initialize() {
        PermissionBootstrap.logInfo("AndroidPermission", "initialize")
    }

    @JvmStatic
    fun setIniter(permissionIniter: PermissionContextProvider) {
        initer = permissionIniter
    }

    /**
     * A null or empty permission name counts as granted; otherwise only PERMISSION_GRANTED from
     * the guarded check returns true.
     */
    fun checkPermission(context: Context, permission: String?): Boolean {
        return if (!supportsRuntimePermissions()) {
            true
        } else if (permission.isNullOrEmpty()) {
            true
        } else {
            SensitiveApiGuard.checkPermissionCompat(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Unlike checkPermission, a null or empty name is reported as revoked (true).
     */
    fun isPermissionRevoked(context: Context, permission: String?): Boolean {
        return if (!supportsRuntimePermissions()) {
            false
        } else if (permission.isNullOrEmpty()) {
            true
        } else {
            context.packageManager.isPermissionRevokedByPolicy(permission, context.packageName)
        }
    }

    suspend fun requestPermissionsForActivity(
        act: FragmentActivity,
        permissions: Array<String>
    ): Boolean {
        PermissionBootstrap.logInfo("AndroidPermission", "act $act requestPermission \n$permissions")
        val fragmentManager: FragmentManager = act.supportFragmentManager
        val permissionRequester = PermissionRequester(act, fragmentManager)
        // True when no result has granted set to false, so an empty result list also yields true.
        return permissionRequester.requestAllPermission(permissions)
            .firstOrNull { !it.granted } == null
    }

    @JvmName("requestPermissionArraySuspend")
    suspend fun requestPermissionsSuspend(permissions: Array<String>): Boolean =
        requestPermissionsSuspend(*permissions)

    suspend fun requestPermissionsSuspend(vararg permissions: String): Boolean {
        PermissionBootstrap.logInfo("AndroidPermission", "requestPermission \n$permissions")
        val applicationContext = initer.getAppContext()
        val activity = initer.getTopActivity()
        if (activity == null) {
            // Stops querying once one permission is denied and skips empty names; e.g. ["", CAMERA
            // denied, RECORD_AUDIO] checks only CAMERA and returns false.
            var granted = true
            for (permission in permissions) {
                if (granted && permission.isNotEmpty()) {
                    granted = checkPermission(applicationContext, permission)
                }
            }
            return granted
        }
        val activityContext = initer.getAppContext()
        val fragmentManager = activity.supportFragmentManager
        val permissionRequester = PermissionRequester(activityContext, fragmentManager)
        return permissionRequester.requestAllPermission(arrayOf(*permissions))
            .firstOrNull { !it.granted } == null
    }

    fun requestPermissionAsync(permissions: Array<String>, callback: (Boolean)->Unit) {
        // The callback runs on the main dispatcher once the suspend request finishes.
        AppScope.get().launch(Dispatchers.Main) {
            callback.invoke(requestPermissionsSuspend(*permissions))
        }
    }

    suspend fun requestPermissionDetails(permissions: Array<String>): List<PermissionResult> {
        PermissionBootstrap.logInfo("AndroidPermission", "requestPermissionGetDetail \n$permissions")
        val applicationContext = initer.getAppContext()
        val activity = initer.getTopActivity()
        if (activity == null) {
            // Without an activity nothing is prompted; each permission, empty ones included, gets
            // a result from checkPermission alone, in input order.
            val results = ArrayList<PermissionResult>()
            for (permission in permissions) {
                val granted = checkPermission(applicationContext, permission)
                results.add(PermissionResult(permission, granted))
            }
            return results
        }
        val fragmentManager = activity.supportFragmentManager
        val permissionRequester = PermissionRequester(applicationContext, fragmentManager)
        return permissionRequester.requestAllPermission(permissions)
    }

    fun supportsRuntimePermissions(): Boolean {
        return true
    }
}
