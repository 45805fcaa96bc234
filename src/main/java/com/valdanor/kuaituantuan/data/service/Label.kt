/*
 * Serializable label record read from snake_case JSON keys; all five parameters have defaults, so
 * Kotlin also emits a no-argument constructor.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class Label(@SerializedName("label_id") var labelId: String = "",
            @SerializedName("label_name") val labelName: String = "",
            @SerializedName("label_pic") var labelPic: String? = "",
            @SerializedName("goods_cnt") var goodsCount: Int = 0,
            @SerializedName("is_default_pic") var isDefaultPic: Boolean = false) : Serializable {

}
