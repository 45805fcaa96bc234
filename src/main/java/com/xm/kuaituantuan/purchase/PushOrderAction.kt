/*
 * Turns the chosen activities and a supplier into a push-order request, sends it, and posts the
 * response body to pushOrderResult, or null on failure.
 */
package com.xm.kuaituantuan.purchase

import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.valdanor.im.logger.Log
import app.net.retrofit.awaitResponse

internal suspend fun pushOrderTask(
    activityItemList: List<ActivityItem>,
    supplierUin: String,
    viewModel: PurchaseViewModel
) {
    // One node per activity, passing the end participate number before the start one; an empty
    // list sends no nodes.
    val supplierActivity = activityItemList.map {
        ActivityNodeRequest(
            it.activityInfo.activity_no,
            it.endParticipateNo,
            it.startParticipateNo
        )
    }
    val payInfo = PurchasePayInfoSupplierRequest(
        supplier_user_no = supplierUin,
        activity_node_request_list = supplierActivity
    )
    val pushOrderReq = PushOrderReq(null, payInfo, supplierUin)
    val service = PurchaseViewModel.getServiceFor(viewModel)
    val call = service.pushOrder(pushOrderReq)
    val response = call.awaitResponse()
    if (response != null && response.isSuccessful) {
        // A successful response can still carry a null body, which observers cannot tell apart
        // from failure.
        val pushOrderResp = response.body()
        viewModel.pushOrderResult.postValue(pushOrderResp)
        Log.d("PurchaseViewModel", "pushOrder, pushOrderResp:$pushOrderResp")
    } else {
        viewModel.pushOrderResult.postValue(null)
    }
}
