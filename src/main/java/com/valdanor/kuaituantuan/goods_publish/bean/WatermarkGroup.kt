/*
 * Pairs a watermark type code with its list of Watermark entries for Gson mapping; the type
 * defaults to 0 and the list to null.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.moments_common.Watermark
import java.io.Serializable

@Keep
data class WatermarkGroup(
    @SerializedName("water_mark_type")
    var watermarkType: Int = 0,
    @SerializedName("watermark_list")
    var watermarkList: ArrayList<Watermark>? = null
) : Serializable
