package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 *
 * @property type 图片来源类型
 * @property content 图片来源内容
 *
 */
@Keep
class ImageSourceUrl(
    @SerializedName("source_type")
    val type: Int,
    @SerializedName("source_content")
    val content: String
)
