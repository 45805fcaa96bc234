/*
 * Asks the server to unbind the supplier identified by userNo and reports the outcome through
 * toastMessage.
 */
package com.xm.kuaituantuan.purchase

import app.net.retrofit.awaitResponse
import com.valdanor.im.logger.Log

internal suspend fun PurchaseViewModel.unbindSupplierTask(userNo: String) {
    Log.i("PurchaseViewModel", "unbindSupplier, userNo:$userNo")
    val params = UnbindSupplierReq(
        user_no = userNo
    )
    val resp = purchaseService.ownerUnbindSupplier(params).awaitResponse()
    if (resp?.isSuccessful == true) {
        // Observers receive the unbound userNo on success and null on failure, so a null value
        // marks the failed case.
        toastMessage.postValue(userNo)
        Log.i("PurchaseViewModel", "unbindSupplier, true")
    } else {
        toastMessage.postValue(null)
        Log.i("PurchaseViewModel", "unbindSupplier, false")
    }
}
