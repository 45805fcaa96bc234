/*
 * Retrofit POST calls for shop and user pages. They cover moment, image and video feeds, moment
 * search and transfer, follow actions, personal and biz card pages, label lists, protocol signing,
 * red points and star WeChat info. Every path starts with a slash, so Retrofit replaces the base
 * URL's path with it and keeps only the scheme and host. Request types are shared within each
 * endpoint family: PersonalListsReq for the moment, image and video feeds, and PersonalInfoReq for
 * the home page, feeds head and biz card. Each method only builds a Call, which the caller
 * executes or enqueues to get the typed response.
 */
package app.api2

import com.valdanor.kuaituantuan.data.bean.KttPersonalInfo
import com.valdanor.kuaituantuan.data.bean.LabelRsp
import com.valdanor.kuaituantuan.data.service.AlbumAuthReq
import com.valdanor.kuaituantuan.data.service.BizCardInfo
import com.valdanor.kuaituantuan.data.service.CategoryVo
import com.valdanor.kuaituantuan.data.service.FollowReq
import com.valdanor.kuaituantuan.data.service.KttPersonalPageReq
import com.valdanor.kuaituantuan.data.service.LabelListResp
import com.valdanor.kuaituantuan.data.service.LabelReq
import com.valdanor.kuaituantuan.data.service.PersonalInfoReq
import com.valdanor.kuaituantuan.data.service.PersonalInfoResp
import com.valdanor.kuaituantuan.data.service.PersonalListsReq
import com.valdanor.kuaituantuan.data.service.PersonalListsResp
import com.valdanor.kuaituantuan.data.service.QueryMallProtocolSignedStatusResp
import com.valdanor.kuaituantuan.data.service.QueryPermissionAfterProxyResp
import com.valdanor.kuaituantuan.data.service.QueryProtocolByTypeReq
import com.valdanor.kuaituantuan.data.service.QueryProtocolByTypeResp
import com.valdanor.kuaituantuan.data.service.QueryRedPointInfoReq
import com.valdanor.kuaituantuan.data.service.QueryRedPointInfoResp
import com.valdanor.kuaituantuan.data.service.QuerySignProtocolReq
import com.valdanor.kuaituantuan.data.service.SceneValueReq
import com.valdanor.kuaituantuan.data.service.SearchFeedsMomentsReq
import com.valdanor.kuaituantuan.data.service.ShareImgReq
import com.valdanor.kuaituantuan.data.service.ShareImgResp
import com.valdanor.kuaituantuan.data.service.SignProtocolReq
import com.valdanor.kuaituantuan.data.service.SimpleResp
import com.valdanor.kuaituantuan.data.service.StarWeChatInfoReq
import com.valdanor.kuaituantuan.data.service.StarWeChatInfoResp
import com.valdanor.kuaituantuan.data.service.TransferMomentsReq
import com.valdanor.kuaituantuan.data.service.UnClassifiedLabelReq
import com.valdanor.kuaituantuan.network.Priority

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * listLabels and queryPermissionAfterProxy take no argument but are still POSTs, so Retrofit sends
 * an empty body. queryShopMoments is the only method marked Priority, with value 100. listLabels
 * posts to the same label list path as MomentsApi.listLabels but sends no LabelReq, and the
 * LabelReq used by queryLabelCategories is the data.service type, not the data.bean one.
 * queryTransMoments and queryShopMomentsSearch share SearchFeedsMomentsReq, while
 * queryTransferMoments uses TransferMomentsReq. All three read PersonalListsResp, as do the shop
 * feed queries.
 */
interface ShopQueryApi {
    
    /**
     * query trans moments
    */
    @POST("/api/ws_shop/shop_query/trans_moments")
    fun queryTransMoments(@Body req: SearchFeedsMomentsReq): Call<PersonalListsResp>


    /**
     * query transfer moments
     */
    @POST("/api/ws_shop/shop_query/query_transfer_moments")
    fun queryTransferMoments(@Body req: TransferMomentsReq): Call<PersonalListsResp>

    /**
     * query moments
    */
    @Priority(100)
    @POST("/api/ws_shop/shop_query/moments")
    fun queryShopMoments(@Body req: PersonalListsReq): Call<PersonalListsResp>


    /**
     * query moments search
     */
    @POST("/api/ws_shop/shop_query/moments_search")
    fun queryShopMomentsSearch(@Body req: SearchFeedsMomentsReq): Call<PersonalListsResp>

    /**
     * query image
     */
    @POST("/api/ws_shop/shop_query/image")
    fun queryShopImage(@Body req: PersonalListsReq): Call<PersonalListsResp>

    /**
     * query video
     */
    @POST("/api/ws_shop/shop_query/video")
    fun queryShopVideo(@Body req: PersonalListsReq): Call<PersonalListsResp>

    /**
     * 关注用户
     */
    @POST("/api/ws/user/follow")
    fun followUser(@Body req: FollowReq): Call<SimpleResp>

    /**
     * 取消粉丝申请
     */
    @POST("/api/ws/user/cancel_fans_application")
    fun cancelFansApplication(@Body req: AlbumAuthReq): Call<SimpleResp>

    /**
     * 查询个人主页
     */
    @POST(value = "/api/ws/user/personal_home_page/query")
    fun queryPersonalHome(@Body req: PersonalInfoReq): Call<PersonalInfoResp>

    /**
     * query label
     */
    @POST("/api/ws_shop/moments/label/category/list_for_query")
    fun queryLabelCategories(@Body req: LabelReq): Call<LabelListResp>

    /**
     * 签约协议
     */
    @POST(value = "/ktt/api/user/protocol/sign_protocol")
    fun signProtocol(@Body req: SignProtocolReq): Call<SimpleResp>


    /**
     * 查询协议
     */
    @POST(value = "/ktt/api/user/protocol/query_protocol_by_type")
    fun queryProtocolByType(@Body req: QueryProtocolByTypeReq): Call<QueryProtocolByTypeResp>

    /**
     * query permission after proxy
     */
    @POST("/api/ktt_gateway/user_permission/query_permission_after_proxy")
    fun queryPermissionAfterProxy(): Call<QueryPermissionAfterProxyResp>


    /**
     * query feeds head
     */
    @POST(value = "/api/ws/user/feeds_head/query")
    fun queryFeedsHead(@Body req: PersonalInfoReq): Call<PersonalInfoResp>

    /**
     * Sends the same PersonalInfoReq type as queryPersonalHome and queryFeedsHead but reads a
     * BizCardInfo. One request type therefore serves all three page queries, while the two
     * personal page calls read the same PersonalInfoResp from different paths.
     */
    @POST(value = "/api/ws/user/biz_card/query")
    fun queryBizCard(@Body req: PersonalInfoReq): Call<BizCardInfo>


    /**
     * Posts to the same generate path as the two generate methods in ShareImageApi and sends the
     * same ShareImgReq type as generateShareImageByReq. It reads the reply as ShareImgResp instead
     * of ShareImageRsp, so the body is parsed into whichever type the chosen interface names.
     * Unlike ShareImageApi, the request parameter here is non-null, so Kotlin callers cannot pass
     * null.
     */
    @POST(value = "/api/ws/share/generate/ws/share/image")
    fun generateShareImage(@Body req: ShareImgReq): Call<ShareImgResp>
    /**
     * 查询标签list
     */
    @POST("/api/ws_shop/moments/label/list")
    fun listLabels(): Call<LabelRsp>
    /**
     * 查询未分类标签
     */
    @POST(value = "/api/ws_shop/moments/label/list_unclassified_for_shop")
    fun listUnclassifiedLabels(@Body req: UnClassifiedLabelReq): Call<CategoryVo>

    /**
     * 删除sceneValue
     */
    @POST("/api/ws/common/cloud_storage/scene_value/del")
    fun deleteSceneValue(@Body req: SceneValueReq): Call<Unit>

    /**
     * 查询红点信息
     */
    @POST(value = "/api/ktt_gateway/personal_center/menu/query_red_point_info/v2")
    fun queryRedPointInfo(@Body req: QueryRedPointInfoReq): Call<QueryRedPointInfoResp>

    /**
     * 查询用户是否已经签过协议了
     */
    @POST(value = "/ktt/api/user/protocol/query_sign_info_by_type")
    fun querySignInfoByType(@Body req: QuerySignProtocolReq): Call<QueryMallProtocolSignedStatusResp>

    /**
     * 星客信息查询
     */
    @POST(value = "/api/ktt_gateway/game_play/star_leader/we_chat/query")
    fun queryStarWeChat(@Body req: StarWeChatInfoReq): Call<StarWeChatInfoResp>

    /**
     * 查询用户的个人主页信息
     */
    @POST("/api/ktt_gateway/user/info/personal_home_page")
    fun queryPersonalHomePage(@Body req: KttPersonalPageReq): Call<KttPersonalInfo>
}
