/*
 * Declares a Retrofit POST call that fetches the default cost template as a TemplateResp.
 */
package app.fenveto

import com.valdanor.kuaituantuan.goods_publish.bean.TemplateResp
import retrofit2.Call
import retrofit2.http.POST

interface CostTemplateApi {
    @POST("/api/ws_shop/goods/cost_template/query_default_template")
    fun queryDefaultTemplate(): Call<TemplateResp>
}
