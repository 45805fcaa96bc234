/*
 * Cancels a whole parent order through the order service and posts a success flag, paired with the
 * order number, to operationResultLiveData.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.service.CancelOrderReq
import app.net.retrofit.awaitResponse

/**
 * 撤销订单
 */
internal suspend fun KttOrderViewModel.cancelCurOrderBody(parentOrderSn: String) {
    val resp = kttOrderListService.cancelOrder(CancelOrderReq(parentOrderSn)).awaitResponse()
    if (resp?.isSuccessful == true) {
        operationResultLiveData.postValue(true to parentOrderSn)
    } else {
        operationResultLiveData.postValue(false to parentOrderSn)
        // A null response also counts as failure.
        messageLiveData.postValue(resp?.message() ?: "")
    }
}
