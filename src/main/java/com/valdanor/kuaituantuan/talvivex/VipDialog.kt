/*
 * A dialog that shows the given name inside the see_unlimit string. Its close and confirm buttons
 * both just dismiss it.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valdanor.kuaituantuan.baseview.SafeDialog

class VipDialog(context: Context, private val name: String) :
    SafeDialog(context) {

    init {
        // The content view is set at construction, so the findViewById calls in onCreate can find
        // the views.
        setContentView(R.layout.dialog_vip)
        window?.setBackgroundDrawableResource(R.color.color_00000000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nameTv = findViewById<TextView>(R.id.tv_nick_name)
        // The name is used as the format argument of the see_unlimit string resource.
        nameTv?.text = context.getString(R.string.see_unlimit, name)

        val closeIv = findViewById<View>(R.id.iv_close)
        // The lookups are null-safe, so a view missing from the layout simply gets no listener.
        closeIv?.setOnClickListener { v -> onCloseClick(v) }
        val confirmTv = findViewById<View>(R.id.tv_ok)
        confirmTv?.setOnClickListener { v -> onConfirmClick(v) }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        dismiss()
    }
}
