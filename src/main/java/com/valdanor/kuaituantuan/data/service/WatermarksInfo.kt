package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// 水印组
@Keep
class WatermarksInfo (
    @SerializedName("watermark_list") val watermarks: List<Watermark>? = null, // 水印列表
    @SerializedName("watermark_type") val type: Int?    // 水印类型
) : Serializable
