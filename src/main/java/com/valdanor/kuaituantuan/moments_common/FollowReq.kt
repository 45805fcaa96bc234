/*
 * Gson request body with a single field, the owner_uin string identifying a user.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class FollowReq(@SerializedName("owner_uin") val ownerUin: String):Serializable
