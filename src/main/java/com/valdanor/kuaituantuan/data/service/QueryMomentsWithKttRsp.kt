/*
 * Response body that maps the moments_list JSON array onto MomentsListItem objects; the list may
 * be null, so callers must check it before reading it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.MomentsListItem

@Keep
class QueryMomentsWithKttRsp(
    @SerializedName("moments_list")
    val momentsList: List<MomentsListItem>?
)
