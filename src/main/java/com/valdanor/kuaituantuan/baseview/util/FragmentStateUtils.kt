/*
 * Tells whether an activity's lifecycle has reached RESUMED, logging the state it reads.
 */
package com.valdanor.kuaituantuan.baseview.util

import android.os.Looper
import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.valdanor.im.logger.Log

object FragmentStateUtils {

    @MainThread
    fun isActivityResumed(fa: FragmentActivity): Boolean {
        // Off the main thread the state is not read: an error is logged and true is returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.e("RxPermissionsUtils", "is not in main looper")
            return true
        }

        val state = fa.lifecycle.currentState
        Log.i("RxPermissionsUtils", "state:" + state)

        return state.isAtLeast(Lifecycle.State.RESUMED)
    }

}
