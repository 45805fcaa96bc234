package app.fenveto

import com.valdanor.kuaituantuan.data.service.SimpleResp
import com.valdanor.kuaituantuan.goods_publish.bean.SpecQueryResp
import com.valdanor.kuaituantuan.goods_publish.bean.UploadSpecReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import yt.l_2

interface CustomSpecApi {
    @POST("/api/ws_shop/goods/query_custom_spec")
    fun queryCustomSpec(): l_2<SpecQueryResp>

    @POST("/api/ws_shop/goods/batch_create_custom_spec")
    fun batchCreateCustomSpec(@Body req: UploadSpecReq): Call<SimpleResp>
}
