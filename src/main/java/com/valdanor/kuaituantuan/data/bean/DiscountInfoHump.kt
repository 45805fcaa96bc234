/*
 * Mirrors DiscountInfo's four discount fields without SerializedName, so JSON keys must match
 * these camelCase property names exactly.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class DiscountInfoHump (
    /**
     * 拼团折扣描述
     */
    val discountDesc : String? = null,

    /**
     * 折扣金额
     */
    val discountAmount : Long? = null,

    /**
     * 优惠券价格
     */
    val minAmount : Long? = null,

    /**
     * 拼团折扣类型
     */
    val discountType : Int? = null

) : Serializable
