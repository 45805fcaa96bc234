/*
 * Serializable request sending a required, non-null list under the JSON key activity_no_list,
 * which the annotation describes as purchase order numbers.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class QueryActivitySyncInfoReq(
    @SerializedName("activity_no_list")
    @ApiModelProperty(value = "采购单号")
    val activity_no_list: List<String>
) : Serializable
