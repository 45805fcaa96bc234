/*
 * Shows a promise explanation as a bottom sheet with a close button and a customer-service entry.
 * The constructor sets the layout and then reshapes the sheet's container: transparent, full
 * height, expanded and not hideable. onCreate finds the two views and makes the customer-service
 * text visible. Close dismisses. Customer service dismisses this sheet, then opens
 * KttStarCustomerServiceDialog with the same context and qrCode.
 */
package com.xm.kuaituantuan.groupbuy

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.baseview.util.visible

/**
 * 承诺说明弹窗，可打开联系客服弹窗
 */
class KttStarGroupPromiseDialog(
    private val dlgContext: Context,
    private val qrCode: String
) : SafeBottomSheetDialog(dlgContext) {
    private var closeIv: ImageView? = null
    private var customerServiceTv: TextView? = null

    init {
        setContentView(R.layout.ktt_dialog_star_group_bottom_layout)

        window?.findViewById<View>(R.id.design_bottom_sheet)?.let {
            it.setBackgroundResource(R.color.color_transparent)
        }
        val parent: View = findViewById(R.id.design_bottom_sheet)!!
        parent.setBackgroundResource(R.color.color_transparent)
        val params = parent.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        parent.layoutParams = params
        val behavior = BottomSheetBehavior.from(parent)
        // Starts expanded, and setHideable(false) stops a downward drag from moving the sheet to
        // the hidden state.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)

        behavior.setHideable(false)
    }

    private fun initView() {
        closeIv = findViewById(R.id.close_iv)
        customerServiceTv = findViewById(R.id.customer_service_tv)
        customerServiceTv?.visible()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        setupView()
    }

    private fun setupView() {
        closeIv?.setOnClickListener {
            dismiss()
        }
        customerServiceTv?.setOnClickListener {
            dismiss()

            // Built on dlgContext, the context this sheet was given, after the sheet itself is
            // dismissed.
            KttStarCustomerServiceDialog(dlgContext, qrCode).show()
        }
    }

}
