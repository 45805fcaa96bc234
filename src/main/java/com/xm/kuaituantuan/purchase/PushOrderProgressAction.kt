/*
 * Asks the purchase service for the progress of a push-order ticket and posts the response body to
 * pushOrderProgressResult, with null standing for a missing or unsuccessful response.
 */
package com.xm.kuaituantuan.purchase

import com.valdanor.im.logger.Log
import app.net.retrofit.awaitResponse

internal suspend fun pushOrderProgressTask(ticketId: String, viewModel: PurchaseViewModel) {
    Log.i("PurchaseViewModel", "pushOrderProgress, ticketId:$ticketId")
    val req = PushOrderProgressReq(ticketId)
    val service = PurchaseViewModel.getServiceFor(viewModel)
    val call = service.pushOrderProgress(req)
    val response = call.awaitResponse()
    if (response != null && response.isSuccessful) {
        // A null body on success also reaches observers as null.
        val pushOrderProgress = response.body()
        viewModel.pushOrderProgressResult.postValue(pushOrderProgress)
        Log.i("PurchaseViewModel", "pushOrderProgress, pushOrderProgress:$pushOrderProgress")
    } else {
        viewModel.pushOrderProgressResult.postValue(null)
    }
}
