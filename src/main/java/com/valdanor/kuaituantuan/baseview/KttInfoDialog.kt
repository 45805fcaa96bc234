/*
 * Dialog with a caller-supplied layout that ignores outside touches and dismisses from its confirm
 * button when the layout provides one.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes

class KttInfoDialog(context: Context, @LayoutRes layoutResId: Int) :
    SafeDialog(context, StyleRes2.info_dialog) {

    init {
        setContentView(layoutResId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.findViewById<View>(IdRes2.dialog_container)?.setBackgroundResource(ColorRes2.dialog_background)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(IdRes2.btn_confirm)?.setOnClickListener {
            dismiss()
        }
    }

}
