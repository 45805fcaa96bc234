/*
 * Shows a login-failure dialog with two buttons: OK runs the optional callback and then closes the
 * dialog, while close only dismisses it.
 */
package com.valdanor.kuaituantuan.login

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

class MobileFailedDialog(
    context: Context,
    private val okCallback: View.OnClickListener?
) : Dialog(context) {

    init {
        setContentView(R.layout.login_fail_dialog)
        // The transparent window background lets the layout draw its own background.
        window?.setBackgroundDrawableResource(R.color.transparent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        super.show()
        // The !! throws if the layout lacks ok_btn or close_btn, and both listeners are set again
        // on every show().
        findViewById<View>(R.id.ok_btn)!!.setOnClickListener {
            okCallback?.onClick(it)
            dismiss()
        }
        findViewById<View>(R.id.close_btn)!!.setOnClickListener {
            dismiss()
        }
    }
}
