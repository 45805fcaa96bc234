/*
 * Request body with the single group_id key for disbanding a group.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class DisbandGroupReq(
    @SerializedName("group_id")
    val groupId: String
)
