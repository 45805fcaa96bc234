/*
 * Request body pairing one target_cs_user_no string with a list of strings sent as
 * visitor_user_no_list.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ManualMoveOutConvListReq(
        @SerializedName("target_cs_user_no")
        val target: String,
        @SerializedName("visitor_user_no_list")
        val userNoList: List<String>
)
