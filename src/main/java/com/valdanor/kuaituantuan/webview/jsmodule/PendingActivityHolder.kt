package com.valdanor.kuaituantuan.webview.jsmodule

import android.app.Activity

/**
 * JS calls that need an activity of their own wait here while the `keyguard` page opens; its
 * fragment hands over the hosting activity, and each waiting call gets it once.
 */
object PendingActivityHolder {
    private val pending = ArrayList<(Activity) -> Unit>()

    @JvmStatic
    fun waitForActivity(callback: (Activity) -> Unit) {
        synchronized(pending) {
            pending.add(callback)
        }
    }

    @JvmStatic
    fun dispatchActivity(activity: Activity) {
        val callbacks = synchronized(pending) {
            ArrayList(pending).also { pending.clear() }
        }
        callbacks.forEach { it(activity) }
    }
}
