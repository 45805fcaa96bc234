/*
 * Serializable record of a default-success flag and a group participant count.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class GoodsGroupPurchase(
    var defaultSuccess: Boolean? = false,
    var groupParticipantsNum: Int? = 0
) : Serializable
