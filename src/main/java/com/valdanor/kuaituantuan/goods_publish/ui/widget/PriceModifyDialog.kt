/*
 * Shows a three-option bottom sheet. Cancel closes it. The multi-spec option routes to
 * "multi_spec_setting" and carries the given `ResultReceiver`. The price-type option opens a
 * `PriceTypeChoseDialog` seeded with `currentPriceType` and `listener`. Each option dismisses this
 * sheet after acting.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.goods_publish.R
import com.valdanor.router.Router

class PriceModifyDialog(
    context: Context,
    private val currentPriceType: Int,
    private val callback: ResultReceiver,
    private val listener: PriceTypeChoseDialog.OnPriceTypeChosenListener
) : SafeBottomSheetDialog(context) {

    init {
        setContentView(R.layout.pdd_dialog_price_modify)
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Throwable) {
            WidgetErrorReporter.e("Ktt.GoodsSubmit", "PriceModifyDialog dismiss catch throwable", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.color.transparent)

        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_multi_spec)!!.setOnClickListener {
            // The `ResultReceiver` travels in the bundle under "callback".
            // `FLAG_ACTIVITY_SINGLE_TOP` reuses that screen if it is already on top.
            Router.build("multi_spec_setting")
                .with(bundleOf("callback" to callback))
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .go(context)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_update_price_type)!!.setOnClickListener {
            // The next dialog is shown before this one is dismissed, and the current type and
            // listener are passed through unchanged.
            PriceTypeChoseDialog(context, currentPriceType, listener).show()
            dismiss()
        }
    }
}
