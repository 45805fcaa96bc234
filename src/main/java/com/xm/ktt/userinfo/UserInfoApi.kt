/*
 * Retrofit interface that posts a `BatchQueryUserInfoReq`; the call's response body is typed as
 * nullable.
 */
package com.xm.ktt.userinfo

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserInfoApi {
    @POST("/api/ws/chat/user/query_user_info")
    fun queryUserInfo(@Body req: BatchQueryUserInfoReq): Call<BatchQueryUserInfoResp?>
}
