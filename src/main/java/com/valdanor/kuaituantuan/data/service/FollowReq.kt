/*
 * Request body holding the owner_uin of the user to follow; the value is non-null and must be
 * given.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class FollowReq(
        @SerializedName("owner_uin")
        val ownerUin: String,
) : Serializable
