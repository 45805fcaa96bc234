/*
 * Non-cancelable progress dialog whose message is set through chained setters before it is shown.
 * onCreate reads those values once, so a setter called after onCreate has no effect.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import dialog.LayoutIds
import dialog.ViewIds

class KttProgressDialog(context: Context) : SafeDialog(context) {

    private var message: String = ""
    private var messageResId: Int = 0

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun setMessage(msg: String): KttProgressDialog {
        message = msg
        return this
    }

    fun setMessageResId(resId: Int): KttProgressDialog {
        messageResId = resId
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LayoutIds.progress_dialog)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val descTv = findViewById<TextView>(ViewIds.tv_message)
        descTv?.apply {
            // A non-blank message string wins over the resource id. With neither set, the text
            // view is hidden and only the rest of the progress layout shows.
            when {
                message.isNotBlank() -> text = message
                messageResId != 0 -> setText(messageResId)
                else -> visibility = View.GONE
            }
        }
    }
}
