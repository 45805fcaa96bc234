/*
 * Asks the shared RetrofitManager for a ShopQueryApi service each time this function object is
 * invoked, with no caching here.
 */
package com.valdanor.kuaituantuan.talvivex

import app.api2.ShopQueryApi
import app.net.retrofit.RetrofitManager

//个人主页 service
internal object PersonalServiceProvider : () -> ShopQueryApi {
    override fun invoke(): ShopQueryApi {
        return RetrofitManager.instance.createService(ShopQueryApi::class.java)
    }
}
