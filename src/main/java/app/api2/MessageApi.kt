/*
 * Declares Retrofit POST calls for the message and notice screens. They cover subscription info,
 * inner notice conversations, unread notices, marking everything read, the user red point and a
 * mobile filter lookup. Each method only builds a Call, and nothing is sent until the caller
 * executes or enqueues it. The mobile filter path has no leading slash, so Retrofit resolves it
 * against the base URL's path rather than the host root.
 */
package app.api2

import com.valdanor.kuaituantuan.data.bean.FollowInfo
import com.valdanor.kuaituantuan.data.bean.FollowInfoReq
import com.valdanor.kuaituantuan.data.bean.MessageMarkReq
import com.valdanor.kuaituantuan.data.bean.MessageMarkRsp
import com.valdanor.kuaituantuan.data.bean.MessageReq
import com.valdanor.kuaituantuan.data.bean.MessageRsp
import com.valdanor.kuaituantuan.data.bean.MigrateInfo
import com.valdanor.kuaituantuan.data.bean.UnReadNoticeReq
import com.valdanor.kuaituantuan.data.bean.UnReadNoticeRsp
import com.valdanor.kuaituantuan.data.service.MobileInfo
import com.valdanor.kuaituantuan.data.service.MobileInfoReq

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MessageApi {
    @POST("/api/ws/message/query/subscribe")
    fun querySubscribe(@Body followInfoReq: FollowInfoReq): Call<FollowInfo>

    @POST("/api/ws/message/get/all/inner/notice/conv")
    fun queryInnerNoticeConv(@Body messageReq: MessageReq): Call<MessageRsp>

    @POST("/api/ws/message/query/notice/unread")
    fun queryUnreadNotice(@Body unReadNoticeReq: UnReadNoticeReq): Call<UnReadNoticeRsp>

    @POST("/api/ws/message/mark/as/all/read")
    fun markAllAsRead(@Body messageMarkReq: MessageMarkReq): Call<MessageMarkRsp>

    /**
     * Takes no argument, so Retrofit posts an empty body, and the reply is parsed as MigrateInfo.
     */
    @POST("/api/ws/ant/personal/task/query_user_red_point")
    fun queryUserRedPoint(): Call<MigrateInfo>

    /**
     * query mobile filter
     */
    @POST("api/apollo/query/filter/mobile")
    fun queryMobileFilter(@Body req: MobileInfoReq): Call<MobileInfo>
}
