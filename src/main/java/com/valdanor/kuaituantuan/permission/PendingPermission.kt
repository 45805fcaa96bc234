package com.valdanor.kuaituantuan.permission

import kotlinx.coroutines.CompletableDeferred

/**
 * A permission request sent to the system whose result has not come back yet: await() suspends
 * until the permission fragment completes it.
 */
class PendingPermission(val permission: String) {

    private val result = CompletableDeferred<PermissionResult>()

    fun complete(permissionResult: PermissionResult) {
        result.complete(permissionResult)
    }

    suspend fun await(): PermissionResult = result.await()
}
