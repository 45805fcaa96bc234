/*
 * Response listing the user numbers returned by a batch switch query.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BatchQuerySwitchResp(
    @SerializedName("user_no_list")
    val userNoList: List<String>
)
