/*
 * Declares Retrofit endpoints for moments and feeds. These cover feed queries and search, moment
 * detail, sale and queue-jump operations, publish tasks, banners, subscriptions, red points, the
 * shopping cart and user queries. Each method returns an unexecuted Call that runs only when the
 * caller executes or enqueues it. The operations on one moment (off sale, on sale, put top, cancel
 * top, republish, delete, image source and transfer detail) all take SetMomentReq, so one request
 * object can drive several of them in turn. Most write operations return Call<Unit> and report
 * only whether the call succeeded.
 */
package app.api2

import com.valdanor.kuaituantuan.data.service.AlbumSubscribeReq
import com.valdanor.kuaituantuan.data.service.BannerInfoReq
import com.valdanor.kuaituantuan.data.service.BannerInfoResp
import com.valdanor.kuaituantuan.data.service.BatchAddCartReq
import com.valdanor.kuaituantuan.data.service.CartResp
import com.valdanor.kuaituantuan.data.service.DeleteTaskInfo
import com.valdanor.kuaituantuan.data.service.DetailUserInfo
import com.valdanor.kuaituantuan.data.service.GetMomentDetailReq
import com.valdanor.kuaituantuan.data.service.GoodsGroupInfoResp
import com.valdanor.kuaituantuan.data.service.GoodsInfoReq
import com.valdanor.kuaituantuan.data.service.GrayInfoReq
import com.valdanor.kuaituantuan.data.service.GrayInfoResult
import com.valdanor.kuaituantuan.data.service.ImageSourceUrl
import com.valdanor.kuaituantuan.data.service.JoinGroupUserNumReq
import com.valdanor.kuaituantuan.data.service.JoinGroupUserNumResp
import com.valdanor.kuaituantuan.data.service.KttSubscribeInfoResp
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.NoticeInfoReq
import com.valdanor.kuaituantuan.data.service.NoticeInfoResp
import com.valdanor.kuaituantuan.data.service.QueryFeedsMomentsReq
import com.valdanor.kuaituantuan.data.service.QueryFeedsMomentsResp
import com.valdanor.kuaituantuan.data.service.RedPointInfo
import com.valdanor.kuaituantuan.data.service.RedPointReq
import com.valdanor.kuaituantuan.data.service.RepublishMomentRes
import com.valdanor.kuaituantuan.data.service.SaveTopFollowRedHeadReq
import com.valdanor.kuaituantuan.data.service.SearchAlbumMomentsRes
import com.valdanor.kuaituantuan.data.service.SearchFeedsMomentsReq
import com.valdanor.kuaituantuan.data.service.SearchFeedsMomentsRes
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.kuaituantuan.data.service.ShareRecordReq
import com.valdanor.kuaituantuan.data.service.ShareRecordResp
import com.valdanor.kuaituantuan.data.service.SimpleResp
import com.valdanor.kuaituantuan.data.service.TaskInfo
import com.valdanor.kuaituantuan.data.service.TaskReportInfo
import com.valdanor.kuaituantuan.data.service.TopFollowResp
import com.valdanor.kuaituantuan.data.service.UnAuditFansRsp
import com.valdanor.kuaituantuan.data.service.UserBaseInfo
import com.valdanor.kuaituantuan.data.service.UserTipsReq
import com.valdanor.kuaituantuan.data.service.UserTipsResp
import com.valdanor.kuaituantuan.data.service.VipActivityInfo
import com.valdanor.kuaituantuan.data.service.WsMomentsDescInfo
import com.valdanor.kuaituantuan.network.Priority

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Holds no state, and each Call it produces is single-use, so a retry needs clone() or a fresh
 * method call. Every path except queryUserEntry's starts with a slash. That one resolves relative
 * to the base URL's path rather than the host root.
 */
interface MomentApi {
    /**
     * Returns QueryFeedsMomentsResp, the same type as queryFeeds, so the same parsing code can
     * handle both.
     */
    @POST("/api/moments/trans_dtl")
    fun queryTransDetail(@Body req: SetMomentReq): Call<QueryFeedsMomentsResp>

    @POST("/api/ws/message/get/all/inner/notice/conv")
    fun queryNoticeConv(@Body req: NoticeInfoReq): Call<NoticeInfoResp>

    @POST("/api/ktt/user/query_common_tips")
    fun queryCommonTips(@Body req: UserTipsReq): Call<UserTipsResp>


    /**
     * Posts a TaskReportInfo and expects no body back; the outcome is only whether the Call
     * succeeded.
     */
    @POST("/api/ws/wx_friend_new/pub_task/hc")
    fun reportPubTask(@Body req: TaskReportInfo): Call<Unit>

    //头部关注入口查询
    @POST("/api/ws/user/setting/top_follow/entrance")
    fun queryTopFollowEntrance(): Call<TopFollowResp>

    /**
     * 下架
     */
    @POST("/api/ws_shop/moments/off_sale")
    fun takeOffSale(@Body req: SetMomentReq): Call<Unit>

    /**
     * 查询 banner
     */
    @POST("/api/ws/banner/query")
    fun queryBanner(@Body req: BannerInfoReq): Call<BannerInfoResp>

    //请求订阅状态
    @GET("/api/collection_activity/general/subscribe/query")
    fun querySubscribe(@QueryMap params: HashMap<String, String>): Call<KttSubscribeInfoResp>

    //修改订阅状态
    @POST("/api/ws/user/subscribe/modify")
    fun modifySubscribe(@Body req: AlbumSubscribeReq): Call<Unit>

    /**
     * 取消插队
     */
    @POST("/api/ws_shop/moments/cancel_top")
    fun cancelTop(@Body req: SetMomentReq): Call<Unit>

    /**
     * 插队
     */
    @POST("/api/ws_shop/moments/put_top")
    fun putTop(@Body req: SetMomentReq): Call<Unit>


    /**
     * 上架朋友圈 || 商品
     */
    @POST("/api/ws_shop/moments/on_sale")
    fun putOnSale(@Body req: SetMomentReq): Call<Unit>

    /**
     * Has no parameters, so the request carries an empty body and the statistics come back in
     * UnAuditFansRsp.
     */
    @POST("/api/ws/user/un_audit_fans_statis")
    fun queryUnAuditFansStatis(): Call<UnAuditFansRsp>

    /**
     * 查询自己的用户基础信息
     */
    @POST("/api/ws/user/self_base/query")
    fun querySelfBaseInfo(): Call<UserBaseInfo>

    /**
     * 查询会员活动统计
     */
    @POST("/api/ws_activity/vip/has_statistics")
    fun queryVipHasStatistics(): Call<VipActivityInfo>

    /**
     * Feed搜索接口
     */
    @POST("/api/feeds/search")
    fun searchFeeds(@Body req: SearchFeedsMomentsReq): Call<SearchFeedsMomentsRes>

    /**
     * 灰度查询
     */
    @POST("/api/ws/common/gray/query")
    fun queryGrayInfo(@Body req: GrayInfoReq): Call<GrayInfoResult>

    /**
     * 个人店铺feeds统计
     */
    @POST("/api/ws/ant/personal/shop/feeds_statis")
    fun queryFeedsStatis(): Call<WsMomentsDescInfo>

    /**
     * 动态详情
     */
    @POST("/api/moments/dtl")
    fun queryMomentDetail(@Body req: GetMomentDetailReq): Call<MomentInfo>

    /**
     * feed流中的用户入口信息
     */
    @POST("api/feeds/query/user/entry")
    fun queryUserEntry(@Body imageSourceUrl: GetMomentDetailReq): Call<DetailUserInfo>

    /**
     * 转发/分享动态
     */
    @POST("/api/moments/share_record")
    fun saveShareRecord(@Body req: ShareRecordReq): Call<ShareRecordResp>

    /**
     * 关注/粉丝红点
     */
    @POST("/api/ws/ant/personal/follow_or_fans/red_point")
    fun queryRedPoint(@Body req: RedPointReq): Call<RedPointInfo>

    /**
     * Looks up group-order info for goods by GoodsInfoReq. The next method, queryJoinGroupUserNum,
     * uses the same order/group route prefix to count joined users.
     */
    @POST("/api/ws_activity/order/group/query_in_goods")
    fun queryGroupInGoods(@Body req: GoodsInfoReq): Call<GoodsGroupInfoResp>

    @POST("/api/ws_activity/order/group/query_join_num")
    fun queryJoinGroupUserNum(@Body req: JoinGroupUserNumReq): Call<JoinGroupUserNumResp>

    /**
     * 查询Feed详情接口
     */
    @POST("/api/ws_shop/moments/query_detail")
    fun queryMomentDetailShop(@Body req: GetMomentDetailReq): Call<MomentInfo>

    /**
     * 图片来源信息查询
     */
    @POST("/api/ws_shop/moments/query_source")
    fun queryImageSource(@Body req: SetMomentReq): Call<ImageSourceUrl>

    /**
     * Saves the red-head state for the top-follow entrance that queryTopFollowEntrance reads. No
     * body comes back.
     */
    @POST("/api/ws/user/setting/top_follow/save_red_head")
    fun saveTopFollowRedHead(@Body req: SaveTopFollowRedHeadReq): Call<Unit>

    /**
     * Among the write operations on SetMomentReq, only republish returns a body,
     * RepublishMomentRes. Off sale, on sale, put top, cancel top and delete all return Unit.
     */
    @POST("/api/ws_shop/moments/republish")
    fun republishMoment(@Body req: SetMomentReq): Call<RepublishMomentRes>

    /**
     * Returns Unit, so callers learn only whether the deletion succeeded, not what was removed.
     */
    @POST("/api/ws_shop/moments/delete")
    fun deleteMoment(@Body req: SetMomentReq): Call<Unit>

    /**
     * 保存发布任务
     */
    @POST("/api/ws/wx_friend_new/pub_task/save")
    fun savePubTask(@Body req: TaskInfo): Call<Unit>

    /**
     * Counterpart of savePubTask, but it takes DeleteTaskInfo rather than TaskInfo, so a saved
     * task object cannot be passed back directly.
     */
    @POST("/api/ws/wx_friend_new/pub_task/delete")
    fun deletePubTask(@Body req: DeleteTaskInfo): Call<Unit>

    /**
     * The main feed query, marked Priority(100). The QueryFeedsMomentsResp it returns is also the
     * result type of queryTransDetail.
     */
    @Priority(value = 100)
    @POST("/api/feeds/query")
    fun queryFeeds(@Body req: QueryFeedsMomentsReq): Call<QueryFeedsMomentsResp>

    /**
     * 专辑页搜索
     */
    @POST("/api/ws_shop/shop_query/moments_search")
    fun searchAlbumMoments(@Body req: SearchFeedsMomentsReq): Call<SearchAlbumMomentsRes>

    /**
     * 查询购物车
     */
    @POST("/api/ws/user/shopping_cart/query")
    fun queryShoppingCart(): Call<CartResp>

    /**
     * 批量加入购物车
     */
    @POST("/api/ws/user/shopping_cart/batch_upsert_goods")
    fun batchUpsertCartGoods(@Body req: BatchAddCartReq): Call<SimpleResp>
}
