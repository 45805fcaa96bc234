/*
 * Declares Retrofit endpoints for order management. These cover order search, receiver info and
 * address changes, order and sub-order cancellation, owner remarks, after-sales statistics,
 * subscription and region lookups, activity listing, site pages and cloud-stored scene values.
 * Each method returns an unexecuted Call. Write operations return Call<Unit>, so only success or
 * failure reaches the caller.
 */
package app.api2

import com.valdanor.kuaituantuan.data.ktt.GetSceneValueRequest
import com.valdanor.kuaituantuan.data.ktt.GetSceneValueResponse
import com.valdanor.kuaituantuan.data.ktt.SetSceneValueRequest
import com.valdanor.kuaituantuan.data.service.CancelOrderReq
import com.valdanor.kuaituantuan.data.service.CancelSubOrderReq
import com.valdanor.kuaituantuan.data.service.KttActivityListReq
import com.valdanor.kuaituantuan.data.service.KttOrderListReq
import com.valdanor.kuaituantuan.data.service.KttOrderListResp
import com.valdanor.kuaituantuan.data.service.ModifyOwnerRemarkReq
import com.valdanor.kuaituantuan.data.service.ModifyReceiverInfoReq
import com.valdanor.kuaituantuan.data.service.QueryActivityAfterSalesStatsReq
import com.valdanor.kuaituantuan.data.service.QueryActivityAfterSalesStatsResp
import com.valdanor.kuaituantuan.data.service.QueryReceiverInfoReq
import com.valdanor.kuaituantuan.data.service.RegionsInfoResp
import com.valdanor.kuaituantuan.data.service.SiteInfoReq
import com.valdanor.kuaituantuan.data.service.SiteInfoResp
import com.valdanor.kuaituantuan.data.service.SubscribeInfoResp
import com.valdanor.kuaituantuan.data.service.UpdateSiteInfoReq

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface OrderApi {
    @POST("/api/ktt_order/business/search/search_all_order")
    fun searchAllOrder(@Body request: KttOrderListReq?): Call<KttOrderListResp>

    /**
     * ReceiverInfo has no import, so it resolves to a type in package app.api2.
     */
    @POST("/api/ktt_order/business/query/query_receiver_info")
    fun queryReceiverInfo(@Body req: QueryReceiverInfoReq): Call<ReceiverInfo>

    /**
     * 批量取消子订单
     */
    @POST("/api/ktt_order/business/cancel/batch_cancel_sub_order")
    fun batchCancelSubOrder(@Body cancelSubOrderReq: CancelSubOrderReq): Call<Unit>

    @POST("/api/ktt_order/business/cancel/cancel_order")
    fun cancelOrder(@Body cancelOrderReq: CancelOrderReq): Call<Unit>

    @POST("/api/ktt_order/business/modify/self_site")
    fun modifySelfSite(@Body updateSiteInfoReq: UpdateSiteInfoReq): Call<Unit>

    @POST("/api/ktt_order/business/modify/receiver_address")
    fun modifyReceiverAddress(@Body modifyReceiverInfoReq: ModifyReceiverInfoReq): Call<Unit>

    @POST("/api/order_remark/owner/modify_owner_remark")
    fun modifyOwnerRemark(@Body modifyOwnerRemarkReq: ModifyOwnerRemarkReq): Call<Unit>

    @POST("/api/ktt_order/business/statistics/batch_activity_after_sales")
    fun batchActivityAfterSales(@Body queryActivityAfterSalesStatsReq: QueryActivityAfterSalesStatsReq): Call<QueryActivityAfterSalesStatsResp>


    /**
     * Uses the same path as MomentApi.querySubscribe but parses into SubscribeInfoResp. Each map
     * entry becomes a query parameter, and Retrofit rejects null keys or values.
     */
    @GET("/api/collection_activity/general/subscribe/query")
    fun querySubscribeInfo(@QueryMap params: HashMap<String, String>): Call<SubscribeInfoResp>

    /**
     * A GET with a fixed path and no parameters; the response parses into RegionsInfoResp.
     */
    @GET("/regions_json/0")
    fun queryRegions(): Call<RegionsInfoResp>

    /**
     * Returns Call<Any>, so a Gson converter yields untyped maps and lists rather than a bean.
     */
    @POST("/api/ktt_group/activity_query/list_activity")
    fun listActivity(@Body request: KttActivityListReq): Call<Any>

    /**
     * Get and set share the scene-value route prefix. Set returns Unit, so reading back a stored
     * value needs a separate getSceneValue call.
     */
    @POST("/api/ktt_gateway/common/cloud_storage/scene_value/get")
    fun getSceneValue(@Body getSceneValueRequest: GetSceneValueRequest): Call<GetSceneValueResponse>

    @POST("/api/ktt_gateway/common/cloud_storage/scene_value/set")
    fun setSceneValue(@Body setSceneValueRequest: SetSceneValueRequest): Call<Unit>

    @POST("/api/ktt_gateway/activity/site/page/get")
    fun getSitePage(@Body siteInfoReq: SiteInfoReq): Call<SiteInfoResp>

}
