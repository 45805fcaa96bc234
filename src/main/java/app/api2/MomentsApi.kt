/*
 * Retrofit POST calls that create, update and transfer moments and manage their labels. All three
 * moment writes send a PostInfo and expect no response payload, through Call<Unit>. createLabel
 * and listLabels both send a LabelReq but read different response types.
 */
package app.api2

import com.valdanor.kuaituantuan.data.bean.LabelIdInfo
import com.valdanor.kuaituantuan.data.bean.LabelReq
import com.valdanor.kuaituantuan.data.bean.LabelRsp
import com.valdanor.kuaituantuan.data.bean.PostInfo

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MomentsApi {

    /**
     * update moments
     */
    @POST("/api/ws_shop/moments/update")
    fun updateMoments(@Body post: PostInfo): Call<Unit>

    /**
     * create label
     */
    @POST("/api/ws_shop/moments/label/create")
    fun createLabel(@Body labelReq: LabelReq): Call<LabelIdInfo>

    /**
     * query label
     */
    @POST("/api/ws_shop/moments/label/list")
    fun listLabels(@Body labelReq: LabelReq): Call<LabelRsp>

    /**
     * 创建图文
     */
    @POST("/api/ws_shop/moments/create")
    fun createMoments(@Body post: PostInfo): Call<Unit>

    /**
     * transfer moments
     */
    @POST("/api/ws_shop/moments/transfer")
    fun transferMoments(@Body post: PostInfo): Call<Unit>


    /**
     * The only call here that takes ActivityMomentsReq and returns BooleanResult, both resolved
     * from this package.
     */
    @POST(value = "/api/ws_shop/ktt_group/map_moments_with_ktt")
    fun mapMomentsWithKtt(@Body req: ActivityMomentsReq): Call<BooleanResult>
}
