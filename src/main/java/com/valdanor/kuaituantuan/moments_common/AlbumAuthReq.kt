/*
 * Asks for album access for a target uin; canAccess defaults to true, so only the uin must be
 * given.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class AlbumAuthReq(
    @SerializedName("can_access_owner_album")
    val canAccess:Boolean = true,
    @SerializedName("target_uin")
    val uin:String
): Serializable
