/*
 * Retrofit endpoint that POSTs a heartbeat body; Call<Unit> means the response body is not used.
 */
package com.valdanor.kuaituantuan.webview

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface HeartbeatApi {
    @POST("/api/ktt_gateway/message/titan/connection/heartbeat")
    fun sendHeartbeat(@Body req: HeartbeatReq): Call<Unit>
}
