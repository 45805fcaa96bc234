package com.xm.kuaituantuan.purchase

import app.net.retrofit.RetrofitManager

/**
 * Creates the retrofit service behind PurchaseViewModel's purchaseService.
 */
val PurchaseServiceLambda: () -> PurchaseApi = {
    RetrofitManager.getInstance().createService(PurchaseApi::class.java)
}
