/*
 * Request body that ties a moments id to the watermark group applied to it.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class UpdateMomentsWatermarkReq(
    @SerializedName("moments_id")
    val momentId: String,
    @SerializedName("watermark_group_dto")
    val watermarksInfo: WatermarksInfo
) : Serializable
