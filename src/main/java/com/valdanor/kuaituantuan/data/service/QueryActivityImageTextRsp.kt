/*
 * Image-text reply: a nullable list of items plus a title; callers must handle either being
 * absent.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.ImageTextVosItem

@Keep
class QueryActivityImageTextRsp(
    @SerializedName("image_text_vos")
    val imageTextVos: List<ImageTextVosItem>?,
    @SerializedName("title")
    val title: String?
)
