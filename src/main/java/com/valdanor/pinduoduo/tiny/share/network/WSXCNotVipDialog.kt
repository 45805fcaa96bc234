/*
 * Shows a modal notice that the user is not a WSXC VIP, with a single label that dismisses it. The
 * constructor inflates and binds the layout, and onCreate wires the label. Unlike the login
 * dialog, show and dismiss are wrapped so that their exceptions are only logged.
 */
package com.valdanor.pinduoduo.tiny.share.network

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatDialog
import com.tencent.mars.xlog.PLog
import com.valdanor.pinduoduo.tiny.share.LayoutIds
import com.valdanor.pinduoduo.tiny.share.ShareStyleIds
import com.valdanor.pinduoduo.tiny.share.ShareViewIds
import viewbinding.SingleTextBinding

//
// 显示非VIP提示
//
class WSXCNotVipDialog
private constructor(context: Context)
    : AppCompatDialog(context, ShareStyleIds.shareDialog) {
    @JvmField
    var binding: SingleTextBinding? = null

    companion object {
        @UiThread
        fun showDialog(context: Context) {
            val dialog = WSXCNotVipDialog(context)
            dialog.setCanceledOnTouchOutside(false)
            // Cancelling is disabled, so tapping the label is the only way to close the dialog.
            dialog.setCancelable(false)

            dialog.show()
        }

        private fun dismissOnClick(dialog: WSXCNotVipDialog, v: View) {
            dialog.dismiss()
        }
    }


    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutIds.wsxcNotVipDialog)

        val root = findViewById<View>(ShareViewIds.dialogContent)
        if (root != null) {
            binding = SingleTextBinding.bind(root)
        }
    }

    // An Exception thrown by the base dismiss is logged at info level and swallowed instead of
    // propagating to the caller.
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (ex : Exception) {
            PLog.i("WSXCNotVipDialog", ex.message ?: "")
        }
    }

    // Failures in the base show are logged and swallowed in the same way, so the dialog may simply
    // not appear.
    override fun show() {
        try {
            super.show()
        } catch (ex: Exception) {
            PLog.i("WSXCNotVipDialog", ex.message ?: "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If dialogContent was missing at construction, no handler is attached.
        val bindingRet = binding ?: return

        bindingRet.label.setOnClickListener { dismissOnClick(this, it) }
    }
}
