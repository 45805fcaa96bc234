/*
 * Contract for logging out, observing login state, and checking or refreshing permissions.
 */
package com.valdanor.kuaituantuan.user

import androidx.lifecycle.LiveData

interface UserSession {
    fun logout()
    fun observeLoggedIn(): LiveData<Boolean>
    fun hasPermission(permission: String): Boolean
    fun updateKttUserPermission()
}
