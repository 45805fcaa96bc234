/*
 * Fetches the progress of a one-key push ticket through pushPurchaseProgress and posts the body to
 * pushOneKeyOrderProgress, or null on failure.
 */
package com.xm.kuaituantuan.purchase

import com.valdanor.im.logger.Log
import app.net.retrofit.awaitResponse

internal suspend fun pushOrderProgressOneKeyTask(ticketId: String, viewModel: PurchaseViewModel) {
    Log.i("PurchaseViewModel", "pushOrderProgressOneKey, ticketId:$ticketId")
    // Uses the same request type as single-order progress; only the endpoint and the target
    // LiveData differ.
    val req = PushOrderProgressReq(ticketId)
    val service = PurchaseViewModel.getServiceFor(viewModel)
    val call = service.pushPurchaseProgress(req)
    val response = call.awaitResponse()
    if (response != null && response.isSuccessful) {
        val pushOrderProgressOneKeyResp = response.body()
        viewModel.pushOneKeyOrderProgress.postValue(pushOrderProgressOneKeyResp)
        Log.i("PurchaseViewModel", "pushOrderProgressOneKey, pushOrderProgressOneKeyResp:$pushOrderProgressOneKeyResp")
    } else {
        viewModel.pushOneKeyOrderProgress.postValue(null)
    }
}
