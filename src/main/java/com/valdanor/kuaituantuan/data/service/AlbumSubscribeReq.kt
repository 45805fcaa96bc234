/*
 * Request to act on a subscription to the album of ownerUin, with operateType choosing the
 * operation.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class AlbumSubscribeReq(
    @SerializedName("operate_type")
    val operateType: Int,
    @SerializedName("owner_uin")
    val ownerUin: String
) : Serializable
