/*
 * Response holding one is_approval flag; unlike most classes here it is not Serializable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class GroupActionResp(
    @SerializedName("is_approval")
    val isApproval: Boolean
)
