/*
 * Handles the confirm click of a close-order dialog by launching in the view model's coroutine
 * scope. It picks the sales or purchase close call from the fragment's list type, dismisses the
 * dialog, and shows the server's error message when the response is unsuccessful. It then sends
 * code 1 through the fragment callback after 1.5 seconds. Any exception is logged and reported
 * with a generic close-error toast.
 */
package com.valdanor.kuaituantuan.order.list

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.viewModelScope
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.R
import com.valdanor.kuaituantuan.baseview.AlertDialogBuilder
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import app.net.retrofit.getErrorMessage
import com.valdanor.kuaituantuan.order.enums.OrderListType
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity
import kotlinx.coroutines.launch
import retrofit2.Response

internal class CloseOrderClickListener(private val fragment: OrderListSubFragment, private val entity: OrderSummaryEntity, private val dialog: AlertDialogBuilder) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.viewModelScope.launch {
            try {
                var response: Response<*>? = null
                // Any other list type leaves the response null, so no close request is made and no
                // error toast shows. The dialog still closes and the delayed callback still fires.
                if (fragment.orderListType === OrderListType.SALES) {
                    response = fragment.itemViewModel.closeSalesOrder(entity)
                } else if (fragment.orderListType === OrderListType.PURCHASE) {
                    response = fragment.itemViewModel.closePurchaseOrder(entity)
                }
                dialog.dismiss()
                if (response != null && !response.isSuccessful) {
                    ToastUtils.show(fragment.requireContext(), response.getErrorMessage())
                }
                // 延时再次刷新
                Handler(Looper.getMainLooper()).postDelayed({
                    fragment.callback?.send(1, null)
                }, 1500)
            } catch (e: Exception) {
                PLog.e("OrderListSubFragment", "close order error " + e)
                ToastUtils.show(fragment.requireContext(), fragment.getString(R.string.order_close_error))
            }
        }
    }
}
