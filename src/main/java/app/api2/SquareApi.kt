/*
 * Declares the Retrofit endpoints for the square: its entrance, a personal home page and its
 * grouped feeds, and applying for help-sell. Every method here carries Priority(100).
 */
package app.api2

import com.valdanor.kuaituantuan.data.bean.KttPersonalInfo
import com.valdanor.kuaituantuan.data.service.ApplyForIxviLinReq
import com.valdanor.kuaituantuan.data.service.CaptHomePageInfoReq
import com.valdanor.kuaituantuan.data.service.SquareEntranceResp
import com.valdanor.kuaituantuan.data.service.SquarePersonalHomePageFeedsReq
import com.valdanor.kuaituantuan.data.service.SquarePersonalHomePageFeedsResp
import com.valdanor.kuaituantuan.network.Priority

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * queryCaptHomePage returns only KttPersonalInfo, and the grouped feeds come from a separate call
 * with its own request. applyForIxviLin returns Call<Void>, so Retrofit discards the body and only
 * the HTTP outcome reaches the caller.
 */
interface SquareApi {
    //广场入口
    @Priority(value = 100)
    @POST("/api/ktt_gateway/square/entrance")
    fun querySquareEntrance(): Call<SquareEntranceResp>

    //个人主页
    @Priority(value = 100)
    @POST("/api/ktt_gateway/square/capt_home_page")
    fun queryCaptHomePage(@Body req: CaptHomePageInfoReq): Call<KttPersonalInfo>

    //个人主页内容分组信息
    @Priority(value = 100)
    @POST("/api/ktt_gateway/square/capt_home_page/group_feeds")
    fun queryCaptHomePageGroupFeeds(@Body req: SquarePersonalHomePageFeedsReq): Call<SquarePersonalHomePageFeedsResp>

    //申请帮卖
    @Priority(value = 100)
    @POST("/api/ktt_gateway/square/apply_for_ixvilin")
    fun applyForIxviLin(@Body req: ApplyForIxviLinReq): Call<Void>
}
