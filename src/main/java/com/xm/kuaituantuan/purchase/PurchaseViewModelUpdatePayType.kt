/*
 * Sends a pay type change for one supplier and, on success, updates the given list item in place,
 * signalling the result through loadingState.
 */
package com.xm.kuaituantuan.purchase

import app.net.retrofit.awaitResponse
import com.valdanor.im.logger.Log

internal suspend fun PurchaseViewModel.updatePayTypeTask(
    userNo: String,
    payType: Int,
    item: MySupplierVolistItem
) {
    Log.i("PurchaseViewModel", "editRemark, userNo:$userNo, payType:$payType")
    val params = UpdatePayTypeReq(userNo, payType)
    val resp = purchaseService.updatePayType(params).awaitResponse()
    if (resp?.isSuccessful == true) {
        // The local item changes only after the server accepts the update, so a failure leaves the
        // displayed pay type untouched.
        item.pay_type = payType
        loadingState.postValue(true)
        Log.i("PurchaseViewModel", "updatePayType, true")
        return
    }
    loadingState.postValue(false)
    Log.i("PurchaseViewModel", "updatePayType, false")
}
