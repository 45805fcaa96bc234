/*
 * Request naming a target user number with an optional remark; null fields are left out of Gson
 * output.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class ApplyForIxviLinReq(
    @SerializedName("target_user_no")
    val userNo: String? = null,
    @ApiModelProperty("备注")
    @SerializedName("remark")
    val remark: String? = null
)
