/*
 * Nullable display item holding an image, title, content and sn, each read from the JSON key of
 * the same name.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CombinationItem(
    @SerializedName("image")
    val image: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("sn")
    val sn: String?
)
