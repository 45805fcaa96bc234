/*
 * Wraps a single brand-goods tag id, read from the JSON key tag_id, which is null when unset.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class BrandGoodsTagVo (
    /**
     * 品牌货标签
     */
    @SerializedName("tag_id")
    val tagId : Int? = null

) : Serializable
