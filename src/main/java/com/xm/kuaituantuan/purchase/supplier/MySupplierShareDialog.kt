/*
 * Bottom sheet with two share options and a close control. Its layout is set in init, and onCreate
 * recolors the sheet container and wires all three views. The caller supplies one listener through
 * the chainable setClickListener. Both options ignore rapid repeat clicks, dismiss the sheet and
 * then pass the clicked view to that listener, so the listener must tell the options apart by the
 * view. Close only dismisses.
 */
package com.xm.kuaituantuan.purchase.supplier

import android.content.Context
import android.os.Bundle
import android.view.View
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle

class MySupplierShareDialog(context: Context) : SafeBottomSheetDialog(context) {

    private var clickListener: View.OnClickListener? = null

    init {
        setContentView(GroupBuyLayouts.dialog_my_supplier_share)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is looked up through the window; if it is not found, the background is
        // left unchanged.
        window?.findViewById<View>(GroupBuyIds.bottom_sheet_container)?.let {
            it.setBackgroundResource(ColorRes.sheet_background)
        }

        // The !! requires the layout to contain this id; otherwise onCreate throws.
        findViewById<View>(GroupBuyIds.share_option_first)!!.setOnClickListener {
            onPrimaryClick(it)
        }

        findViewById<View>(GroupBuyIds.share_option_second)!!.setOnClickListener {
            onSecondaryClick(it)
        }

        findViewById<View>(GroupBuyIds.share_close)!!.setOnClickListener {
            onDismissClick(it)
        }
    }

    /**
     * Returns the dialog so calls can be chained; passing null leaves the options only dismissing
     * the sheet.
     */
    fun setClickListener(l: View.OnClickListener?) = apply {
        clickListener = l
    }

    private fun onPrimaryClick(view: View) {
        if (ClickThrottle.isRapidClick()) {
            return
        }
        dismiss()
        clickListener?.onClick(view)
    }

    private fun onSecondaryClick(view: View) {
        if (ClickThrottle.isRapidClick()) {
            return
        }
        dismiss()
        clickListener?.onClick(view)
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }
}
