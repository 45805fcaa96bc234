/*
 * Bottom sheet dialog that, when its context is a LifecycleOwner, observes that host's lifecycle
 * and remembers the latest event. Once the host reaches ON_DESTROY, show and dismiss return
 * without acting, and a sheet that is still showing is closed from the observer. Exceptions from
 * the real show and dismiss are caught and logged instead of reaching the caller.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valdanor.im.logger.Log

open class SafeBottomSheetDialog : BottomSheetDialog, LifecycleEventObserver {

    private var mContext: Context
    /**
     * Starts at ON_CREATE so show works when the context is not a LifecycleOwner and no event ever
     * arrives.
     */
    private var mEvent: Lifecycle.Event = Lifecycle.Event.ON_CREATE

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, themeResId: Int) : super(
        context, themeResId
    ) {
        mContext = context
        init()
    }

    private fun init() {
        // Registers in both constructors; a plain Context is left unobserved, and then the
        // ON_DESTROY guards never trigger.
        if (mContext is LifecycleOwner) {
            Log.i(TAG, "mContext:$mContext is LifecycleOwner")
            (mContext as LifecycleOwner).lifecycle.addObserver(this@SafeBottomSheetDialog)
        }
    }

    override fun show() {
        try {
            // After the host is destroyed the window would have no live host, so the call is
            // dropped and only logged.
            if (Lifecycle.Event.ON_DESTROY == mEvent) {
                Log.i(TAG, "show, mEvent is ON_DESTROY, context:$mContext")
                return
            }
            super.show()
        } catch (e: Exception) {
            Log.printErrorStackTrace(TAG, "show", e)
        }
    }

    override fun dismiss() {
        try {
            // Skipped after ON_DESTROY because onStateChanged has already closed a showing sheet
            // at that point.
            if (Lifecycle.Event.ON_DESTROY == mEvent) {
                Log.i(TAG, "dismiss, mEvent is ON_DESTROY, context:$mContext")
                return
            }
            super.dismiss()
        } catch (e: Exception) {
            Log.i(TAG, "dismiss : " + (e.message ?: ""))
        }
    }

    /**
     * The lifecycle of the host the sheet was created with; null when the context is no
     * LifecycleOwner. (The dialog's own lifecycle is ComponentDialog's getLifecycle.)
     */
    fun getHostLifecycle(): Lifecycle? {
        if (mContext is LifecycleOwner) {
            return (mContext as LifecycleOwner).lifecycle
        }
        return null
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        mEvent = event
        // Calls the superclass dismiss directly, because the overridden dismiss would see mEvent
        // already set to ON_DESTROY and return without closing.
        if (Lifecycle.Event.ON_DESTROY == event) {
            Log.i(TAG, "onStateChanged, ON_DESTROY, source:$source")
            if (isShowing) {
                super@SafeBottomSheetDialog.dismiss()
            }
        }
    }

    companion object {
        const val TAG = "SafeBottomSheetDialog"
    }
}
