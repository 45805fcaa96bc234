/*
 * Both endpoints use POST. The query sends no body, and the save call discards the response body.
 */
package com.valdanor.kuaituantuan.raise_price

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RaisePriceApi {
    @POST("/api/ws_shop/config/query_raise_price")
    fun queryRaisePriceInfo(): Call<RaisePriceInfo>

    @POST("/api/ws_shop/config/save_raise_price")
    fun saveRaisePrice(@Body req: RaisePriceInfo): Call<Unit>
}
