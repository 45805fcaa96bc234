/*
 * Retrofit endpoints for the mobile login flow: requesting a code, logging in with it, auto-login
 * and signing protocols; each returns a Call that the caller awaits.
 */
package com.valdanor.kuaituantuan.login

import com.valdanor.kuaituantuan.data.bean.LoginInitInfo
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginApiService {

    @POST("/api/sigerus/mobile/code/request")
    fun requestAuthCode(@Body req: SendCodeReq): Call<Any>

    @POST("/api/sigerus/login_mobile")
    fun loginByMobile(@Body req: MobileLoginReq): Call<WXLoginInfo>

    /**
     * This call sends no request body.
     */
    @POST("/api/ws/user/auto_login")
    fun autoLogin(): Call<LoginInitInfo>

    @POST("/api/ktt_gateway/api/user/protocol/sign_protocol")
    fun signProtocol(@Body req: SignProtocolReq): Call<Any>

}
