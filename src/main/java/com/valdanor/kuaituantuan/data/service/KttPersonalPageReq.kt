/*
 * Request body naming a user by number, with an optional sharing user's number that defaults to
 * null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class KttPersonalPageReq(
    @SerializedName("user_no")
    val userNo: String?,
    @SerializedName("ref_share_user_no")
    val refShareUserNo: String? = null,
)
