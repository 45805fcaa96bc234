/*
 * Declares the Retrofit endpoints for custom specs: a reactive query and a blocking-or-enqueued
 * batch upload.
 */
package app.fenveto

import com.valdanor.kuaituantuan.data.service.SimpleResp
import com.valdanor.kuaituantuan.goods_publish.bean.SpecQueryResp
import com.valdanor.kuaituantuan.goods_publish.bean.UploadSpecReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Observable

interface CustomSpecApi {
    /**
     * The Observable runs the request only after something subscribes to it.
     */
    @POST("/api/ws_shop/goods/query_custom_spec")
    fun queryCustomSpec(): Observable<SpecQueryResp>

    /**
     * Uploads the request body in one batch.
     */
    @POST("/api/ws_shop/goods/batch_create_custom_spec")
    fun batchCreateCustomSpec(@Body req: UploadSpecReq): Call<SimpleResp>
}
