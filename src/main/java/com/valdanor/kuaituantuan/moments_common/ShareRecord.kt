/*
 * One entry of a share-record list that Gson decodes from name, time, action_type and avatar;
 * action_type is stored in the field type.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ShareRecord(
    @SerializedName("name") val name: String,
    @SerializedName("time") val time: Long,
    @SerializedName("action_type") val type: Int,
    @SerializedName("avatar") val avatar: String
) : Serializable
