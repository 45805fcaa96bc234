/*
 * Sends a remark edit for a follower to the purchase service and posts true or false to
 * operationFlag depending on whether the HTTP response succeeded.
 */
package com.xm.kuaituantuan.purchase

import com.valdanor.im.logger.Log
import app.net.retrofit.awaitResponse

internal suspend fun editRemarkTask(
    userNo: String,
    remark: String,
    viewModel: PurchaseViewModel,
    item: MySupplierVolistItem
) {
    Log.i("PurchaseViewModel", "editRemark, userNo:$userNo, remark:$remark")
    val service = PurchaseViewModel.getServiceFor(viewModel)
    val request = EditRemarkReq(userNo, remark)
    val call = service.editFollowerRemark(request)
    val response = call.awaitResponse()
    if (response != null && response.isSuccessful) {
        // The item changes only after server success, so a failure keeps the old remark.
        item.remark = remark
        viewModel.operationFlag.postValue(true)
        Log.i("PurchaseViewModel", "editRemark, true")
    } else {
        viewModel.operationFlag.postValue(false)
        Log.i("PurchaseViewModel", "editRemark, false")
    }
}
