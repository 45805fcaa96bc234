package com.valdanor.kuaituantuan.wx_automator

import android.app.ActivityManager
import android.content.Context
import android.content.Intent

/**
 * Brings this app's task back in front of the app that the automation was driving.
 */
object UIUtils2 {

    @JvmStatic
    fun bringToFront(context: Context) {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val task = manager?.appTasks?.firstOrNull()
        if (task != null) {
            task.moveToFront()
            return
        }
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(it)
        }
    }
}
