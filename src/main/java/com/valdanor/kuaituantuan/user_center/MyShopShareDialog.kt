/*
 * Bottom-sheet dialog whose confirm and cancel buttons act the same way: each ignores rapid repeat
 * taps, dismisses, then passes the tapped view to the optional listener, which tells them apart by
 * the view. Close only dismisses and skips the listener.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.os.Bundle
import android.view.View
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle

class MyShopShareDialog(context: Context) : SafeBottomSheetDialog(context) {

    private var listener: View.OnClickListener? = null

    init {
        setContentView(com.valdanor.kuaituantuan.user_center.R.layout.layout_dialog_my_shop_share)
    }

    /**
     * Returns the dialog for chaining, and null removes the listener.
     */
    fun setOnClickListener(listener: View.OnClickListener?): MyShopShareDialog {
        this.listener = listener
        return this
    }

    fun onConfirmClick(view: View) {
        if (ClickThrottle.isRapidClick()) {
            return
        }
        dismiss()
        listener?.onClick(view)
    }

    fun onCancelClick(view: View) {
        if (ClickThrottle.isRapidClick()) {
            return
        }
        dismiss()
        listener?.onClick(view)
    }

    fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(R.color.transparent)
        // The !! calls throw if the layout lacks any of these ids.
        findViewById<View>(R.id.actionShopConfirm)!!.setOnClickListener { onConfirmClick(it) }
        findViewById<View>(R.id.actionShopCancel)!!.setOnClickListener { onCancelClick(it) }
        findViewById<View>(R.id.actionClose)!!.setOnClickListener { onCloseClick(it) }
    }
}
