/*
 * Shows a fixed description layout on a dialog background that touches outside the dialog cannot
 * dismiss. The close and confirm buttons both only dismiss it.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.valdanor.kuaituantuan.baseview.SafeDialog

class MaterialDescDialog(context: Context) : SafeDialog(context) {
    init {
        setContentView(LayoutRes2.material_desc_dialog)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawableResource(ColorRes2.dialog_background)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe calls skip attaching a listener when the layout lacks that view.
        findViewById<View>(ViewIds.close_button)?.setOnClickListener {
            onCloseButtonClick(it)
        }

        findViewById<Button>(ViewIds.confirm_button)?.setOnClickListener {
            onConfirmButtonClick(it)
        }

    }

    private fun onCloseButtonClick(view: View) {
        dismiss()
    }

    /**
     * This has the same effect as close, and no result is passed back to the caller.
     */
    private fun onConfirmButtonClick(view: View) {
        dismiss()

    }

}
