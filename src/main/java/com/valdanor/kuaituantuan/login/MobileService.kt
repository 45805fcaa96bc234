/*
 * Declares the Retrofit POST endpoints for requesting a code, logging in by mobile number, and
 * auto login.
 */
package com.valdanor.kuaituantuan.login

import com.valdanor.kuaituantuan.login.rtfclassdef.LoginInitInfo
import com.valdanor.kuaituantuan.login.rtfclassdef.WXLoginInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MobileService {

    @POST("/api/sigerus/login_mobile")
    fun loginByMobile(
        @Body loginReq: MobileLoginReq
    ): Call<WXLoginInfo>

    @POST("/api/ws/user/auto_login")
    fun autoLogin(): Call<LoginInitInfo>

    /**
     * The response is typed Any, so callers get no typed body from this call.
     */
    @POST("/api/sigerus/mobile/code/request")
    fun requestCode(
        @Body sendCodeReq: SendCodeReq
    ): Call<Any>
}
