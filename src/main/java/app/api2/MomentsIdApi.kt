/*
 * Fetches moment ids with an empty body, as an untyped Gson JsonObject.
 */
package app.api2

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.POST

interface MomentsIdApi {
    @POST("/api/ws_shop/moments/get_moments_id")
    fun queryMomentsIds(): Call<JsonObject>
}
