package com.valdanor.im.uikit.widget.dialog

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A dialog fragment that a builder sets up before it is shown.
 */
open class BaseDialog : DialogFragment() {

    var canceledOnTouchOutside: Boolean = true
    var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(isCancelable && canceledOnTouchOutside)
    }

    /**
     * Shows the dialog even when the host has already saved its state.
     */
    fun show(manager: FragmentManager) {
        if (manager.isDestroyed) {
            return
        }
        manager.beginTransaction()
            .add(this, javaClass.simpleName)
            .commitAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }
}
