/*
 * A dialog showing the confirm layout on an accent-colored window; its submit button runs the
 * optional callback and then closes the dialog, while cancel only closes it.
 */
package com.valdanor.kuaituantuan.login

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

class ConfirmDialog(context: Context, private val okCallback: View.OnClickListener?) :
    Dialog(context) {
    init {
        setContentView(R.layout.dialog_confirm)
        window?.setBackgroundDrawableResource(R.color.colorAccent)
    }

    override fun show() {
        super.show()
        // The click listeners are set again each time the dialog is shown.
        findViewById<View>(R.id.submit)?.setOnClickListener {
            okCallback?.onClick(it)
            dismiss()
        }
        findViewById<View>(R.id.cancel)?.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
