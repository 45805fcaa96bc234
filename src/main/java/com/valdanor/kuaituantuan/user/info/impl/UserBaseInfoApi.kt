/*
 * Retrofit POST endpoint with no request body that returns UserBaseInfo.
 */
package com.valdanor.kuaituantuan.user.info.impl

import retrofit2.Call
import retrofit2.http.POST

interface UserBaseInfoApi {
    @POST("/api/ws/user/self_base/query")
    fun queryUserBase(): Call<UserBaseInfo>
}
