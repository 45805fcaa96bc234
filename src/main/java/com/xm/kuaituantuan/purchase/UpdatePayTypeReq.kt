package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

/**
 * Sets the payment order for a target user: pay_type 0 ships before payment, 1 takes payment
 * first; it has no default and no range check.
 */
@Keep
class UpdatePayTypeReq(
    @ApiModelProperty("被设置人的uno")
    @SerializedName("target_user_no")
    val target_user_no:String,
    @ApiModelProperty("0-先发货后支付 1-先支付后发货")
    @SerializedName("pay_type")
    val pay_type:Int,
) : Serializable
