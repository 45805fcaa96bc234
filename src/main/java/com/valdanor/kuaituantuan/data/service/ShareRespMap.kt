/*
 * Result of one share: url reads the key image_url and text reads share_text.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShareRespMap(
    @SerializedName("image_url") val url: String,
    @SerializedName("share_text") val text: String
) : Serializable
