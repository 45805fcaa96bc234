/*
 * Response holding the server time and the qr_url string; either may come back null, so callers
 * check before use.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class GenerateMiniCodeResp(
        @SerializedName("server_time")
        val serverTime: Long? = null,
        @SerializedName("qr_url")
        val qrUrl: String? = "",
) : Serializable
