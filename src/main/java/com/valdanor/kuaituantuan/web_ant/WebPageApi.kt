/*
 * Declares two Retrofit POST endpoints. One sends a PullRequest body and yields a WebPageResult;
 * the other sends a WebPageItemEdit and yields a BaseResponse.
 */
package com.valdanor.kuaituantuan.web_ant

import com.valdanor.kuaituantuan.common.base.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 *
 * @description 网页api
 */
interface WebPageApi {

    @POST("/api/ws/user/web_page_collection/query")
    fun queryPages(@Body pullRequest: PullRequest): Call<WebPageResult>

    @POST("/api/ws/user/web_page_collection/operate")
    fun editPage(@Body webPageItemEdit: WebPageItemEdit): Call<BaseResponse>
}
