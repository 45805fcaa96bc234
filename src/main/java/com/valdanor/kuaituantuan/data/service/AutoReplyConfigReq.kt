/*
 * Request body holding only the host user number, sent under host_user_no.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AutoReplyConfigReq(
    @SerializedName("host_user_no")
    val hostUserNo: String
)
