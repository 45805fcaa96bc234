/*
 * Fetches receiver details for one parent order and publishes them on sceneLiveData.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.service.QueryReceiverInfoReq
import app.net.retrofit.awaitBody

suspend fun KttOrderViewModel.queryReceiverInfoBody(parentOrderSn: String) {
    val req = QueryReceiverInfoReq(parentOrderSn)
    val result = kttOrderListService.queryReceiverInfo(req).awaitBody()
    // Stamps the reply with the requested order number; a null reply is published unchanged.
    result?.parentOrderSn = parentOrderSn
    sceneLiveData.value = result
}
