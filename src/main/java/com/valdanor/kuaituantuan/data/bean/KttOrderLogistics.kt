/*
 * Carries one order's shipping and trace fields, which Gson reads from the snake_case keys named
 * in @SerializedName; every field defaults to null, so a key missing from the JSON leaves its
 * field null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class KttOrderLogistics(
    @SerializedName("logistics_biz_sn")
    val logisticsBizSn:String? = null,
    @SerializedName("shipping_status")
    val shippingStatus:Int? = null,
    @SerializedName("shipping_time")
    val shippingTime:String? = null,
    @SerializedName("shipping_no")
    val shippingNo:String? = null,
    @SerializedName("shipping_company")
    val shippingCompany:String? = null,
    @SerializedName("show_trace")
    val showTrace:Boolean? = null,
    @SerializedName("trace_status_name")
    val traceStatusName:String? = null,
    @SerializedName("description")
    val description:String? = null,
    @SerializedName("operation_time")
    val operationTime:String? = null
):Serializable
