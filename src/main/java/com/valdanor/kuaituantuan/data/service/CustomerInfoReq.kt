/*
 * Gson request body that names a user by type and number, together with an activity user number.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CustomerInfoReq(

    @SerializedName("user_type")
    val user_type: Int,
    @SerializedName("user_no")
    val userNo: String,
    @SerializedName("activity_user_no")
    val activityUserNo: String
)
