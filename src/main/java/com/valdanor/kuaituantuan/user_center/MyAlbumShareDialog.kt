/*
 * Bottom-sheet dialog with confirm, cancel and close actions. Confirm opens the "my_qrcode" route
 * and cancel does not; both ignore rapid repeat taps and both dismiss before passing the tapped
 * view to the optional listener. Close only dismisses and skips the listener. onCreate wires the
 * buttons, so the layout set in init must contain all three ids.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.os.Bundle
import android.view.View
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.router.Router

class MyAlbumShareDialog(context: Context) : SafeBottomSheetDialog(context) {

    private var listener: View.OnClickListener? = null

    init {
        setContentView(com.valdanor.kuaituantuan.user_center.R.layout.layout_dialog_my_album_share)
    }

    /**
     * Returns the dialog so calls can be chained, and null removes the listener.
     */
    fun setOnClickListener(listener: View.OnClickListener?): MyAlbumShareDialog {
        this.listener = listener
        return this
    }

    fun onConfirmClick(view: View) {
        if (ClickThrottle.isRapidClick()) {
            return
        }
        // Navigation uses the dialog's context and starts before the dialog is dismissed.
        Router.build("my_qrcode").go(context)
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
        // A transparent sheet container lets the layout's own background shape show through.
        window?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(R.color.transparent)
        findViewById<View>(R.id.actionConfirm)!!.setOnClickListener { onConfirmClick(it) }
        findViewById<View>(R.id.actionCancel)!!.setOnClickListener { onCancelClick(it) }
        findViewById<View>(R.id.actionClose)!!.setOnClickListener { onCloseClick(it) }
    }
}
