/*
 * Asks the shared RetrofitManager for a MomentApi service each time this function object is
 * invoked.
 */
package com.valdanor.kuaituantuan.talvivex

import app.api2.MomentApi
import app.net.retrofit.RetrofitManager

//feed_flow service
internal object FeedsServiceProvider : () -> MomentApi {
    override fun invoke(): MomentApi {
        return RetrofitManager.instance.createService(MomentApi::class.java)
    }
}
