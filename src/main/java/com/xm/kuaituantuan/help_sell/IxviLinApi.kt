/*
 * Declares the Retrofit POST endpoints the help-sell screens use: gray config, group and goods
 * info for editing, activity creation and numbering, VIP and subsidy budget, red packets, mall
 * coupons, categories and user detail. Each method only builds a Call, and nothing is sent until
 * the caller executes or enqueues it. Every path starts with a slash, so Retrofit resolves it
 * against the host of the base URL and drops any path that base URL has. The Retrofit instance
 * that creates this interface turns request objects into bodies and responses into the listed
 * types.
 */
package com.xm.kuaituantuan.help_sell

import com.xm.kuaituantuan.help_sell.pojo.CreateCategoryResp
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityReq
import com.xm.kuaituantuan.help_sell.pojo.CreateIxviLinActivityResp
import com.xm.kuaituantuan.help_sell.pojo.GenerateActivityNoResp
import com.xm.kuaituantuan.help_sell.pojo.GoodsInfoForCustomEditResp
import com.xm.kuaituantuan.help_sell.pojo.GroupInfoForCustomEditResp
import com.xm.kuaituantuan.help_sell.pojo.QueryCategoryListResp
import com.xm.kuaituantuan.help_sell.pojo.VipInfoResp
import com.valdanor.kuaituantuan.data.service.QueryKttGrayConfigReq
import com.valdanor.kuaituantuan.data.service.QueryKttGrayConfigResp
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IxviLinApi {
    @POST("/api/ktt_gateway/common/gray_config/query")
    fun queryGrayConfig(@Body queryKttGrayConfigReq: QueryKttGrayConfigReq): Call<QueryKttGrayConfigResp>

    /**
     * 助卖活动
     */
    @POST("/api/ktt_group/group_query/weak_auth/query_group_info_for_customer")
    fun queryGroupInfoForCustomEdit(@Body req: QueryGroupInfoForCustomEditReq): Call<GroupInfoForCustomEditResp>

    @POST("/api/ktt_group/group_query/weak_auth/query_group_goods_for_customer_edit")
    fun queryGoodsInfoForCustomEdit(@Body req: QueryGoodsInfoForCustomEditReq): Call<GoodsInfoForCustomEditResp>

    @POST("/api/ktt_group/group_query/last_edit_config_for_help_sell")
    fun queryLastEditConfigForIxviLin(): Call<RestartWithParentResp>

    // 从 mmp 创建助卖活动
    @POST("/api/ktt_group/activity_operate/create_help_sell_activity_from_mmp")
    fun createIxviLinActivityFromMmp(@Body req: CreateIxviLinActivityReq): Call<CreateIxviLinActivityResp>

    // 生成活动单号
    @POST("/api/ktt_group/activity_operate/generate_activity_no")
    fun generateActivityNo(): Call<GenerateActivityNoResp>

    @POST("/api/ktt_vip/user_vip_query_for_business/query_curr_vip_info")
    fun queryCurrVipInfo(): Call<VipInfoResp>

    @POST("/api/ktt_group/platform_subsidy/v2/budget_info/query")
    fun queryBudgetInfo(): Call<BudgetInfoResp>

    @POST("/api/ktt_group/platform_subsidy/v2/group_red_packet/list")
    fun queryRedPacketList(@Body req:QueryRedPacketListReq): Call<QueryRedPacketListResp>

    /**
     * Call<Unit> discards the response body, so callers learn the outcome only from whether the
     * call succeeds. stopMallCouponEvent behaves the same.
     */
    @POST("/api/ktt_group/platform_subsidy/v2/red_packet/stop")
    fun stopRedPacket(@Body req: StopRedPacketReq): Call<Unit>

    @POST("/api/ktt_group/group_query/query_can_open_multi_hs_mid_act")
    fun queryCanOpenMultiHsMidAct(@Body req: OpenMultiHsMidActReq): Call<OpenMultiHsMidActResp>

    //查询商城券活动列表
    @POST("/api/ktt_group/mall_coupon/event/list")
    fun listMallCoupons(@Body req: MallCouponListReq): Call<MallCouponListResp>

    // 停止商城券活动
    @POST("/api/ktt_group/mall_coupon/event/stop")
    fun stopMallCouponEvent(@Body req: StopMallCouponReq): Call<Unit>

    @POST("/api/ktt_group/activity_category/create_category")
    fun createCategory(@Body req: CreateCategoryReq): Call<CreateCategoryResp>

    @POST("/api/ktt_group/activity_category/query_category_list")
    fun queryCategoryList(): Call<QueryCategoryListResp>

    @POST("/api/ktt_gateway/user/query_user_detail")
    fun queryUserDetail(): Call<QueryUserDetailResp>

}
