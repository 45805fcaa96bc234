/*
 * Cancels the listed goods of one parent order in a single batch request and posts a success flag,
 * paired with the order number, to refreshResultLiveData.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.service.CancelGoodsInfo
import com.valdanor.kuaituantuan.data.service.CancelSubOrderReq
import app.net.retrofit.awaitResponse

/**
 * 撤销子订单
 */
internal suspend fun KttOrderViewModel.cancelSubOrderBody(parentOrderSn: String, cancelList: List<CancelGoodsInfo>) {
    val resp = kttOrderListService.batchCancelSubOrder(CancelSubOrderReq(parentOrderSn, cancelList)).awaitResponse()
    if (resp?.isSuccessful == true) {
        refreshResultLiveData.postValue(true to parentOrderSn)
    } else {
        // No message is posted here, unlike when a whole order is cancelled.
        refreshResultLiveData.postValue(false to parentOrderSn)
    }
}
