package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

/**
 * Supplier-relation request whose op defaults to 3, the unbind code, so an unbind request needs
 * only user_no.
 */
@Keep
class UnbindSupplierReq(
    @ApiModelProperty("被设置人的uno")
    @SerializedName("user_no")
    val user_no: String,
    @ApiModelProperty("操作类型, 1-通过，2-拒绝，3-解绑")
    @SerializedName("op")
    val option : Int = 3
) : Serializable
