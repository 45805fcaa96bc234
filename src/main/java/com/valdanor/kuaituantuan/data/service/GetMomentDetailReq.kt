/*
 * Request body for one moment's detail; momentId defaults to an empty string.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GetMomentDetailReq(
        @SerializedName("moments_id")
        val momentId: String = "",
)
