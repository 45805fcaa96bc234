/*
 * Gson model returned by genQrCode, holding the code link and server time as strings.
 */
package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName

class QrGenResponse(
    /**
     * 服务端时间
     */
    @SerializedName("server_time")
    val serverTime: String? = null,

    /**
     * 小程序码链接
     */
    @SerializedName("qr_url")
    val qrUrl: String? = null,
)
