/*
 * Lambda that asks RetrofitManager to create a ShopQueryApi service each time it is invoked.
 */
package com.valdanor.kuaituantuan.talvivex

import app.api2.ShopQueryApi
import app.net.retrofit.RetrofitManager

private val netService: () -> ShopQueryApi = {
    RetrofitManager.getInstance().createService(
        ShopQueryApi::class.java
    )
}
