/*
 * Retrofit service that posts a GrayRequest and returns a GrayResult.
 */
package com.valdanor.kuaituantuan.web_ant.move

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface GrayService {
    @POST("/api/ws/common/gray/query")
    fun queryGray(@Body request: GrayRequest): Call<GrayResult>
}
