/*
 * Watermark type code with its list of Watermark entries, read from water_mark_type and
 * watermark_list; the type defaults to 0.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.service.Watermark
import java.io.Serializable

@Keep
class WatermarkGroup(
    @SerializedName("water_mark_type") var watermarkType: Int = 0,
    @SerializedName("watermark_list") var watermarkList: ArrayList<Watermark>? = null
) : Serializable
