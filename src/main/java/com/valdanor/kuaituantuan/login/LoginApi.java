/*
 * Retrofit service for the login endpoints: WeChat code login, token refresh, protocol signing,
 * auto-login and a mobile-number query. Each method returns an RxJava Observable, and the HTTP
 * call is made only when something subscribes to it. LoginHelper and LoginInitTask build it
 * through RetrofitManager.createService and choose the threads.
 */
package com.valdanor.kuaituantuan.login;

import com.valdanor.kuaituantuan.data.bean.LoginInitInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.AutoLoginReq;
import com.valdanor.kuaituantuan.login.rtfclassdef.MobileInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.MobileInfoReq;
import com.valdanor.kuaituantuan.login.rtfclassdef.TokenInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginInfo;
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginReq;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface LoginApi {
    /**
     * 登录
     *
     * @param wxLoginReq 请求信息
     * @return WXLoginInfo
     */
    @POST("/login")
    Observable<WXLoginInfo> wxLogin(@Body WXLoginReq wxLoginReq);

    /**
     * Sends no body. RefreshTokenObserver stores the returned TokenInfo.token as the new access
     * token.
     */
    @GET("/api/galilei/refresh/token")
    Observable<TokenInfo> getRefreshToken();

    /**
     * 签署协议
     */
    @POST("/api/ktt_gateway/api/user/protocol/sign_protocol")
    Observable<Void> signProtocol(@Body SignProtocolReq signProtocolReq);

    /**
     *  自动登录
     */
    @POST("/api/ws/user/auto_login")
    Observable<LoginInitInfo> autoLogin(@Body AutoLoginReq autoLoginReq);

    /**
     * 关于手机号 Apollo 请求
     */
    @POST("api/apollo/query/filter/mobile")
    Observable<MobileInfo> queryMobileInfo(@Body MobileInfoReq mobileInfoReq);

}
