/*
 * Response carrying the subscribe status and action, plus a guide title, guide text, QR image URL
 * and official account name.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All six fields are non-null types without defaults. Gson fills them by reflection, so a missing
 * key still leaves null at runtime.
 */
@Keep
data class WxSubscribeResp(
    @SerializedName("subscribe_status")
    val status: Int,
    @SerializedName("office_account_qr_url")
    val qrUrl: String,
    @SerializedName("action")
    val action: Int,
    @SerializedName("guide_content")
    val content: String,
    @SerializedName("guide_title")
    val title: String,
    @SerializedName("office_account_name")
    val accountName: String
) : Serializable
