/*
 * Shows a confirm-or-cancel dialog on a transparent window background, which an outside touch
 * cannot close. The chained setters store the listeners, and onCreate attaches them, so they must
 * be set before the dialog is first shown.
 */
package com.valdanor.kuaituantuan.goods_publish.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.valdanor.kuaituantuan.baseview.SafeDialog
import com.valdanor.kuaituantuan.goods_publish.FenveToLayouts
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds

class ReturnPageDialog constructor(context: Context) : SafeDialog(context) {
    private var confirmListener: View.OnClickListener? = null
    private var cancelListener: View.OnClickListener? = null

    init {
        setContentView(FenveToLayouts.layoutReturnPageDialog)
        this.window?.setBackgroundDrawableResource(android.R.color.transparent)
        this.setCanceledOnTouchOutside(false)
    }

    /**
     * Any throwable from the base dismiss is caught and passed to ErrorLogReporter instead of
     * reaching the caller.
     */
    override fun dismiss() {
        runCatching {
            super.dismiss()
        }.onFailure {
            ErrorLogReporter.e(
                "Ktt.GoodsSubmit",
                "ReturnPageDialog dismiss catch throwable",
                it
            )
        }
    }

    fun setConfirmListener(listener: View.OnClickListener): ReturnPageDialog {
        this.confirmListener = listener
        return this
    }

    fun setCancelListener(listener: View.OnClickListener): ReturnPageDialog {
        this.cancelListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is the button's only click handling, so the dialog closes on confirm or
        // cancel only if the listener calls dismiss.
        confirmListener?.let { listener ->
            findViewById<View>(PublishViewIds.returnPageConfirm)?.setOnClickListener(listener)
        }
        cancelListener?.let { listener ->
            findViewById<View>(PublishViewIds.returnPageCancel)?.setOnClickListener(listener)
        }
    }
}
