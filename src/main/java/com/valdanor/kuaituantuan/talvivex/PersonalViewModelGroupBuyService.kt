/*
 * Lambda that asks RetrofitManager to create an ActivityApi service each time it is invoked.
 */
package com.valdanor.kuaituantuan.talvivex

import app.api2.ActivityApi
import app.net.retrofit.RetrofitManager

private val groupBuyService: () -> ActivityApi = {
    RetrofitManager.getInstance().createService(
        ActivityApi::class.java
    )
}
