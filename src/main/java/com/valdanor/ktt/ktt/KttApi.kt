/*
 * Retrofit interface for the service endpoints. Methods returning Call must be executed or
 * enqueued by the caller. Observable methods need an RxJava 2 call adapter on the Retrofit
 * instance. Each @Body object is turned into the request body by the configured converter.
 */
package com.valdanor.ktt.ktt

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Paths begin with a slash, so Retrofit resolves them against the host root and drops any path in
 * the base URL.
 */
interface KttApi {
    /**
     * 拉取 ktt 个人中心
     */
    @POST("/api/ws/user/mine_page/query")
    fun queryMinePage(): Call<MinePageResponse>

    /**
     * 拉取团长中心
     */
    @POST("/api/ktt_group/activity_feeds/query_for_personal_center")
    fun queryGroups(@Body req: ActivityQueryRequest): Call<ActivityFeedsResponse>

    /**
     * 查询用户信息。
     */
    @POST("/api/ktt_gateway/user/query_user_base")
    fun queryUserBase(): io.reactivex.Observable<UserBaseResponse>

    /**
     * 拉取上游
     */
    @GET("/api/ktt_gateway/admin/proxy/list")
    fun listProxies(): io.reactivex.Observable<ProxyListResponse>

    /**
     * 生成小程序码
     */
    @POST("/api/ktt_gateway/kttshare/mini/program/qr/gen")
    fun genQrCode(@Body req: QrGenRequest): Call<QrGenResponse>

    /**
     * 拉取用户的红包
     */
    @POST("/api/ktt_group/red_packet/input_method/query_red_packet_list")
    fun queryRedPacketList(@Body req: RedPacketQueryRequest): Call<RedPacketListResponse>
}
