/*
 * Holds a group-buy discount (description, amount, discounted price, type), each value mapped from
 * a snake_case JSON key.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * DiscountInfoHump has the same four fields without SerializedName, so the two classes read
 * differently named keys.
 */
@Keep
class DiscountInfo (
    /**
     * 拼团折扣描述
     */
    @SerializedName("discount_desc")
    val discountDesc : String? = null,

    /**
     * 折扣金额
     */
    @SerializedName("discount_amount")
    val discountAmount : Long? = null,

    /**
     * 折后价
     */
    @SerializedName("min_amount")
    val minAmount : Long? = null,

    /**
     * 拼团折扣类型
     */
    @SerializedName("discount_type")
    val discountType : Int? = null

) : Serializable
