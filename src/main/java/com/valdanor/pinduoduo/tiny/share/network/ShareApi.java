package com.valdanor.pinduoduo.tiny.share.network;

import com.valdanor.kuaituantuan.data.service.PersonalInfoReq;
import com.valdanor.kuaituantuan.data.service.PersonalInfoResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

/**
 * Retrofit endpoints for sharing. The first two return Observable, so ShareViewModel subscribes an
 * observer to them; the rest return a plain Call the caller must execute or enqueue. The user_info
 * path has no leading slash, so Retrofit resolves it under the base URL's path, not the host root.
 */
public interface ShareApi {
    /**
     * 查信息
     *
     */
    @POST("/api/ws/user/personal_home_page/query")
    Observable<PersonalInfoResp> queryPersonalInfo(@Body PersonalInfoReq personalInfoReq);

    /**
     * 生成二维码
     *
     */
    @POST("/api/ws/share/generate/ws/qr/code")
    Observable<MiniProgramCodeRsp> genQrCode(@Body MiniProgramCodeReq miniProgramCodeReq);

    /**
     * 记录分享
     *
     */
    @POST("/api/moments/share")
    Call<ShareRecordRsp> recordShare(@Body ShareRecordReq shareRecordReq);

    /**
     * 查询schemeSn
     * @param schemeSnReq 入参
     * @return 返回
     */
    @POST("/api/ws_shop/outside/query_scheme_sn")
    Call<SchemeSnRsp> querySchemeSn(@Body SchemeSnReq schemeSnReq);

    /**
     * 查询用户状态信息
     *
     * @param req 查询用户状态入参
     * @return 返回
     */
    @POST("api/ws/ant/user/query/user_info")
    Call<WsUserStatusRsp> queryUserInfo(@Body QueryMigrateUserInfoReq req);

    /**
     * 生成小程序短链接
     *
     * @param req 小程序入参
     * @return 返回
     */
    @POST("/api/ktt_gateway/kttshare/mini/program/short_link/gen")
    Call<KttGenMiniProgramShortLinkRsp> genShortLink(@Body KttGenMiniProgramShortLinkReq req);

    /**
     * 同步分享内容
     *
     * @param req 同步入参
     * @return 返回
     */
    @POST("/api/ws/mt/sync_ws")
    Call<SyncMomentsToWsxcRsp> syncMomentsToWsxc(@Body SyncMomentsToWsxcReq req);
}
