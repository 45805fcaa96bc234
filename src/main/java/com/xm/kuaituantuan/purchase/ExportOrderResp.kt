package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 导出订单: the e-mail address the order sheet was last sent to.
 */
@Keep
class ExportOrderResp(
    @SerializedName("email_address")
    val emailAddress: String? = null
) : Serializable
