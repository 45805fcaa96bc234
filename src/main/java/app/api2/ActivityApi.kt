/*
 * Declares the Retrofit endpoints for group-buy activities. These cover feeds and display pages,
 * help-sell lists and rankings, bookmarks, mall account checks, and operations such as delete,
 * hide, restart, top, stop and ban. Each method only builds a Call, and nothing is sent until the
 * caller executes or enqueues it; each Call runs once unless cloned. Most methods send one object
 * as the JSON body and get a typed object back. Several state-changing ones wrap a Boolean or Any
 * in the shared Response type, and some carry Priority(100) next to their route.
 */
package app.api2

import com.valdanor.kuaituantuan.data.bean.KttBActivityInfo
import com.valdanor.kuaituantuan.data.service.ActivityOptReq
import com.valdanor.kuaituantuan.data.service.BanActivityReq
import com.valdanor.kuaituantuan.data.service.BookmarkActReq
import com.valdanor.kuaituantuan.data.service.CanIxviLinAndHelpSoldActReq
import com.valdanor.kuaituantuan.data.service.CanIxviLinAndHelpSoldActResp
import com.valdanor.kuaituantuan.data.service.HideActivityReq
import com.valdanor.kuaituantuan.data.service.KttActivityListResp
import com.valdanor.kuaituantuan.data.service.KttActivityListWithMomentsReq
import com.valdanor.kuaituantuan.data.service.KttStarActivitySubTabListResp
import com.valdanor.kuaituantuan.data.service.OneClickCreateIxviLinReq
import com.valdanor.kuaituantuan.data.service.OneClickCreateIxviLinResp
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsForPersonalCenterReq
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsForPersonalCenterResp
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsReq
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsRsp
import com.valdanor.kuaituantuan.data.service.QueryActivityImageTextReq
import com.valdanor.kuaituantuan.data.service.QueryActivityImageTextRsp
import com.valdanor.kuaituantuan.data.service.QueryCanIxviLinRankingListReq
import com.valdanor.kuaituantuan.data.service.QueryCanIxviLinRankingListRsp
import com.valdanor.kuaituantuan.data.service.QueryGroupForBusinessDisplayReq
import com.valdanor.kuaituantuan.data.service.QueryIxviLinFeedsListResp
import com.valdanor.kuaituantuan.data.service.QueryMomentsWithKttReq
import com.valdanor.kuaituantuan.data.service.QueryMomentsWithKttRsp
import com.valdanor.kuaituantuan.data.service.QueryRankingListTypeRsp
import com.valdanor.kuaituantuan.data.service.Response
import com.valdanor.kuaituantuan.data.service.RestartActivityResp
import com.valdanor.kuaituantuan.data.service.SendCreateAccountMessageReq
import com.valdanor.kuaituantuan.data.service.ShowStarIxviLinResp
import com.valdanor.kuaituantuan.data.service.StopActivityReq
import com.valdanor.kuaituantuan.data.service.TopActivityReq
import com.valdanor.kuaituantuan.network.Priority

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Every path here begins with a slash, so Retrofit resolves it against the root of the base URL's
 * host and drops any path segment the base URL has.
 */
interface ActivityApi {


    //活动图文信息
    @POST("/api/ws_shop/ktt_group/query_activity_image_text")
    fun queryActivityImageText(@Body req: QueryActivityImageTextReq): Call<QueryActivityImageTextRsp>

    //活动feeds流
    @Priority(100)
    @POST("/api/ws_shop/ktt_group/query_activity_feeds")
    fun queryActivityFeeds(@Body req: QueryActivityFeedsReq): Call<QueryActivityFeedsRsp>

    //主理人视角获取活动聚合信息
    @POST("/api/ktt_group/group_query/query_display_page_for_business")
    fun queryDisplayPageForBusiness(@Body req: QueryGroupForBusinessDisplayReq): Call<KttBActivityInfo>

    //主页帮卖feed列表
    @Priority(100)
    @POST("/api/ktt_rec/mai_mai_photo/query_home_page_help_sell_feed_list")
    fun queryHomePageIxviLinFeeds(@Body req: CanIxviLinAndHelpSoldActReq): Call<QueryIxviLinFeedsListResp>

    /**
     * Marked deprecated, so each call site gets a compiler warning with the message. It takes the
     * same request type as queryHomePageIxviLinFeeds and queryCanIxviLinAndHelpSoldAct, but it
     * returns CanIxviLinAndHelpSoldActResp, like the latter.
     */
    @POST("/api/ktt_rec/rec_feeds/query_personal_can_help_sell_activity_by_rec")
    @Deprecated("无帮卖关系时，供货团长主页可帮卖团购")
    fun queryPersonalCanIxviLinByRec(@Body req: CanIxviLinAndHelpSoldActReq): Call<CanIxviLinAndHelpSoldActResp>

    //帮卖tab查询
    @Priority(value = 100)
    @POST("/api/ktt_gateway/game_play/star_leader/help_sell/tab/query")
    fun queryStarIxviLinTab(): Call<ShowStarIxviLinResp>

    //查询带动态的活动列表
    @POST("/api/ws_shop/ktt_group/query_activity_list_with_moments")
    fun queryActivityListWithMoments(@Body req: KttActivityListWithMomentsReq): Call<KttActivityListResp>

    /**
     * Has no parameters, so the POST goes out with an empty body and the sub-tabs are decided by
     * the server alone.
     */
    @POST("/api/ktt_rec/rec_feeds/query_star_activity_sub_tab_list")
    fun queryStarActivitySubTabs(): Call<KttStarActivitySubTabListResp>

    /** 可帮卖及已帮卖的团购，按 list_id / previous_request_id 翻页 */
    @POST("/api/ktt_rec/rec_feeds/query_can_help_sell_and_help_sold_activity")
    fun queryCanIxviLinAndHelpSoldAct(@Body req: CanIxviLinAndHelpSoldActReq): Call<CanIxviLinAndHelpSoldActResp>

    /** 可帮卖团购排行榜的榜单类型 */
    @POST("/api/ktt_rec/rec_feeds/query_help_sell_ranking_list_type")
    fun queryRankingListTypes(): Call<QueryRankingListTypeRsp>

    /** 可帮卖团购排行榜，按 list_id / previous_request_id 翻页 */
    @POST("/api/ktt_rec/rec_feeds/query_can_help_sell_ranking_list")
    fun queryCanIxviLinRankingList(@Body req: QueryCanIxviLinRankingListReq): Call<QueryCanIxviLinRankingListRsp>

    //一键创建帮卖关系
    @POST("/api/ktt_group/activity_operate/one_click_create_help_sell")
    fun oneClickCreateIxviLin(@Body req: OneClickCreateIxviLinReq): Call<OneClickCreateIxviLinResp>

    //删除活动
    @POST("/api/ktt_group/activity/group/delete")
    fun deleteActivityGroup(@Body primaryKey: ActivityOptReq): Call<Response<Boolean>>

    //彻底删除活动
    @POST("/api/ktt_group/activity/group/real_delete")
    fun realDeleteActivityGroup(@Body primaryKey: ActivityOptReq): Call<Response<Boolean>>

    //查询与活动关联的moments信息
    @POST("/api/ws_shop/ktt_group/query_moments_with_ktt")
    fun queryMomentsWithKtt(@Body queryMomentsWithKttReq: QueryMomentsWithKttReq): Call<QueryMomentsWithKttRsp>

    /**
     * Uses its own request and response types and a different path from queryActivityFeeds, so
     * results from the two cannot be swapped.
     */
    @POST("/api/ktt_group/activity_feeds/query_for_personal_center_old")
    fun queryActivityFeedsForPersonalCenter(@Body queryActivityFeedsForPersonalCenterReq: QueryActivityFeedsForPersonalCenterReq): Call<QueryActivityFeedsForPersonalCenterResp>

    /**
     * Sends no body. The Boolean sits inside Response, so callers unwrap Response before reading
     * it.
     */
    @POST("/api/ktt_gateway/business/mall/check_create_mall")
    fun checkCreateMall(): Call<Response<Boolean>>

    /**
     * The result type is Any, so with a Gson converter the body arrives as generic maps, lists,
     * strings, numbers or booleans, and callers must cast it.
     */
    @POST("/api/ktt_gateway/business/mall/create_account")
    fun createMallAccount(@Body sendCreateAccountMessageReq: SendCreateAccountMessageReq): Call<Any>

    /**
     * Adding and cancelling a bookmark both take BookmarkActReq, so the object used to add can be
     * reused to undo the add.
     */
    @POST("/api/ktt_gateway/user/common/bookmark/add")
    fun addBookmark(@Body bookmarkActReq: BookmarkActReq): Call<Response<Any>>

    /**
     * Mirrors addBookmark with the same body type and the same Response<Any> result; only the path
     * differs.
     */
    @POST("/api/ktt_gateway/user/common/bookmark/cancel")
    fun cancelBookmark(@Body bookmarkActReq: BookmarkActReq): Call<Response<Any>>

    //隐藏活动
    @POST("/api/ktt_group/activity_operate/hide")
    fun hideActivity(@Body activityOptReq: HideActivityReq): Call<Response<Boolean>>

    //活动重启
    @POST("/api/ktt_group/activity_operate/restart")
    fun restartActivity(@Body activityOptReq: ActivityOptReq): Call<RestartActivityResp>

    //置顶活动
    @POST("/api/ktt_group/activity_operate/top")
    fun topActivity(@Body activityOptReq: TopActivityReq): Call<Response<Boolean>>

    //结束活动
    @POST("/api/ktt_group/activity_operate/stop")
    fun stopActivity(@Body activityOptReq: StopActivityReq): Call<Response<Boolean>>

    /**
     * Takes its own BanActivityReq and returns Response<Any>, unlike hide, top and stop, which
     * wrap a Boolean.
     */
    @POST("/api/ktt_gateway/help_sell/ban_activity")
    fun banActivity(@Body banActivityReq: BanActivityReq): Call<Response<Any>>
}
