/*
 * Declares a Retrofit service for scene-value storage, gray-config lookup, exclusive coupon
 * creation and order queries. Each method posts its single argument as the body to a root-relative
 * path and returns a Call that must be executed or enqueued.
 */
package app.api2

import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.data.service.ChatOrderListReq
import com.valdanor.kuaituantuan.data.service.ChatOrderListResp
import com.valdanor.kuaituantuan.data.service.CreateExclusiveCouponReq
import com.valdanor.kuaituantuan.data.service.CreateExclusiveCouponResp
import com.valdanor.kuaituantuan.data.service.GetSceneValueReq
import com.valdanor.kuaituantuan.data.service.GetSceneValueResp
import com.valdanor.kuaituantuan.data.service.QueryKttGrayConfigReq
import com.valdanor.kuaituantuan.data.service.QueryKttGrayConfigResp
import com.valdanor.kuaituantuan.data.service.QueryOrderDetailReq
import com.valdanor.kuaituantuan.data.service.SetSceneValueReq

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 场景值 / 灰度 / 优惠券 / 订单 接口。
 */
interface KttPlatformApi {
    @POST("/api/ktt_gateway/common/cloud_storage/scene_value/get")
    fun getSceneValue(@Body request: GetSceneValueReq): Call<GetSceneValueResp>

    /**
     * Typed as Call<Unit>, so the caller sees no response fields.
     */
    @POST("/api/ktt_gateway/common/cloud_storage/scene_value/set")
    fun setSceneValue(@Body request: SetSceneValueReq): Call<Unit>

    @POST("/api/ktt_chat/conversation/list_order_for_chat")
    fun queryChatOrders(@Body req: ChatOrderListReq): Call<ChatOrderListResp>

    /**
     * Returns the KttOrderItem bean itself, while queryChatOrders wraps its result in
     * ChatOrderListResp.
     */
    @POST("/api/ktt_order/business/query/order_detail")
    fun getOrderDetail(@Body req: QueryOrderDetailReq): Call<KttOrderItem>

    @POST("/api/ktt_group/platform_subsidy/v2/exclusive_red_packet/create_exclusive_packet")
    fun createExclusiveCoupon(@Body req: CreateExclusiveCouponReq): Call<CreateExclusiveCouponResp>

    @POST("/api/ktt_gateway/common/gray_config/query")
    fun queryGrayConfig(@Body req: QueryKttGrayConfigReq): Call<QueryKttGrayConfigResp>
}
