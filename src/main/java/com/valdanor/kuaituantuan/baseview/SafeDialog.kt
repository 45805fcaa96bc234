/*
 * Dialog that follows the lifecycle of its context when that context is a LifecycleOwner, keeping
 * the latest event in mEvent. After ON_DESTROY, show and dismiss become logged no-ops, and a
 * showing dialog is closed from the observer. Exceptions thrown by the underlying show and dismiss
 * are caught and logged.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.valdanor.im.logger.Log

open class SafeDialog : AppCompatDialog, LifecycleEventObserver {

    private var mContext: Context
    /**
     * ON_CREATE is the starting value, so an unobserved dialog behaves like a plain
     * AppCompatDialog.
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
        if (mContext is LifecycleOwner) {
            Log.i(TAG, "mContext:$mContext is LifecycleOwner")
            (mContext as LifecycleOwner).lifecycle.addObserver(this)
        }
    }

    override fun show() {
        try {
            // Refuses to open a window for a host that has already been destroyed.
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
            // Returns early because onStateChanged already closed the dialog when ON_DESTROY
            // arrived.
            if (Lifecycle.Event.ON_DESTROY == mEvent) {
                Log.i(TAG, "dismiss, mEvent is ON_DESTROY, context:$mContext")
                return
            }
            super.dismiss()
        } catch (e: Exception) {
            Log.i(TAG, "dismiss : " + (e.message ?: ""))
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        mEvent = event
        if (Lifecycle.Event.ON_DESTROY == event) {
            Log.i(TAG, "onStateChanged, ON_DESTROY, source:$source")
            if (isShowing) {
                // Bypasses the overridden dismiss, whose guard would return now that mEvent is
                // ON_DESTROY.
                super@SafeDialog.dismiss()
            }
        }
    }

    companion object {
        const val TAG = "SafeDialog"
    }
}
