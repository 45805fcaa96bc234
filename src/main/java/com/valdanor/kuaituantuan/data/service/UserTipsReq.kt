/*
 * Request for the tips of one page, identified by pageId, which has a default when omitted.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class UserTipsReq(
    @SerializedName("page_id") val pageId: String = ""
) : Serializable
