/*
 * Confirms a mark-receipt dialog. In the view model's scope it calls markReceipt for the entity,
 * dismisses the dialog, and sends code 1 through the fragment callback 1.5 seconds later.
 */
package com.valdanor.kuaituantuan.order.list

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.viewModelScope
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.AlertDialogBuilder
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity
import kotlinx.coroutines.launch

internal class MarkReceiptClickListener(private val fragment: OrderListSubFragment, private val entity: OrderSummaryEntity, private val dialog: AlertDialogBuilder) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.viewModelScope.launch {
            try {
                fragment.itemViewModel.markReceipt(entity)
                dialog.dismiss()
                Handler(Looper.getMainLooper()).postDelayed({
                    fragment.callback?.send(1, null)
                }, 1500)
            } catch (e: Exception) {
                // On failure only a log entry is written, so the dialog stays open and no callback
                // is sent.
                PLog.e("OrderListSubFragment", "mark pay error " + e)
            }
        }
    }
}
