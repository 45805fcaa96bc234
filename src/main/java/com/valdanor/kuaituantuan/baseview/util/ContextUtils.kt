/*
 * Returns the tracked top Activity if there is one, else the context from AppContextHolder.
 */
package com.valdanor.kuaituantuan.baseview.util

import android.content.Context
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import app.util2.ActivityTracker

object ContextUtils {
    @JvmStatic
    fun getContext(): Context {
        return ActivityTracker.getInstance().topActivity ?: AppContextHolder.getContext()
    }
}
