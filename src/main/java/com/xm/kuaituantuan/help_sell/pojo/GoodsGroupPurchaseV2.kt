/*
 * Same two fields as GoodsGroupPurchase, but with snake_case names; also Serializable.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class GoodsGroupPurchaseV2(
    var default_success: Boolean? = false,
    var group_participants_num: Int? = 0
) : Serializable
