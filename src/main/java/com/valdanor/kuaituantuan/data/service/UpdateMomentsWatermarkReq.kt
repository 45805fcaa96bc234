package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 更新水印信息请求参数
 */
@Keep
class UpdateMomentsWatermarkReq(
    @SerializedName("moments_id") val momentId: String,
    @SerializedName("watermark_group_dto") val watermarksInfo: WatermarksInfo     // 水印信息
) : Serializable
