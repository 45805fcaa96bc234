package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 水印
 */
@Keep
class Watermark(
    @SerializedName("type") val type: Int,           // 水印类型
    @SerializedName("pos") val pos: Int,           // 水印位置
    // size_type
    @SerializedName("size_type") val size: Int,     // 水印大小
    @SerializedName("text") val text: String? = null,        // 水印文字
    @SerializedName("image_url") var img: String? = null,      // 水印图片链接
    @SerializedName("text_color") val color: String? = null         // 水印文字颜色
) : Serializable
