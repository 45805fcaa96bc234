/*
 * Request setting whether the target uin may access the owner album; access defaults to granted.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class AlbumAuthReq(
    @SerializedName("can_access_owner_album")
    val canAccess: Boolean = true,
    @SerializedName("target_uin")
    val uin: String
) : Serializable
