/*
 * Lambda that asks RetrofitManager to create a MomentApi service each time it is invoked.
 */
package com.valdanor.kuaituantuan.talvivex

import app.api2.MomentApi
import app.net.retrofit.RetrofitManager

private val feedsOpService: () -> MomentApi = {
    RetrofitManager.getInstance().createService(
        MomentApi::class.java
    )
}
