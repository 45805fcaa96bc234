package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.service.CancelOrderReq
import network.awaitResponse

/**
 * 撤销订单
 */
internal suspend fun KttOrderViewModel.cancelCurOrder(parentOrderSn: String) {
    val resp = kttOrderListService.cancelOrder(CancelOrderReq(parentOrderSn)).awaitResponse()
    // A null response counts as failure, like a non-2xx status; both outcomes carry the order
    // number.
    if (resp?.isSuccessful == true) {
        operationResultLiveData.n(true to parentOrderSn)
    } else {
        operationResultLiveData.n(false to parentOrderSn)
        messageLiveData.n(resp?.message() ?: "")
    }
}
