/*
 * Request body holding a single non-null background URL, sent as bg_url.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class UpdateBgUrlReq(
    @SerializedName("bg_url")
    val bgUrl: String,
)
