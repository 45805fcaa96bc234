/*
 * Retrofit endpoint that POSTs a WatermarkErase and returns a deferred WatermarkErase Call.
 */
package com.valdanor.kuaituantuan.web.ant

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface WatermarkEraseApi {
    @POST("/api/ws/common/img/wm_era")
    fun eraseWatermark(@Body req : WatermarkErase) : Call<WatermarkErase>
}
