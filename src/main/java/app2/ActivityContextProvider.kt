/*
 * Supplies permission handling with the tracked top activity and the application context.
 */
package app2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.util2.ActivityTracker
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.permission.PermissionContextProvider

class ActivityContextProvider : PermissionContextProvider {
    override fun getTopActivity(): FragmentActivity? {
        val top = ActivityTracker.getInstance().topActivity
        // Returns null when there is no top activity or when it is not a FragmentActivity.
        return (top as? FragmentActivity)
    }

    override fun getAppContext(): Context {
        return AppContextHolder.getContext()
    }
}
