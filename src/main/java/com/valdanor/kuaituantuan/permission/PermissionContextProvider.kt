package com.valdanor.kuaituantuan.permission

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * Where AndroidPermission finds the activity that shows the system request, and the context for
 * checking grants when no activity is there.
 */
interface PermissionContextProvider {

    fun getTopActivity(): FragmentActivity?

    fun getAppContext(): Context
}
