/*
 * Carries a hot-selling goods tag id and a relative purchase rate, read from JSON keys tag_id and
 * purchase_rate, both null when absent.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ExplosiveGoodsTagVo (
    /**
     * 标签相对值（达人拼团率相比同等商品可能是2d）
     */
    @SerializedName("purchase_rate")
    val purchaseRate : Int? = null,

    /**
     * 爆款货标签
     */
    @SerializedName("tag_id")
    val tagId : Int? = null

) : Serializable
