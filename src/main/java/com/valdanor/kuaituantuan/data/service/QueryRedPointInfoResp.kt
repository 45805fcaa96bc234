/*
 * Response body that maps the JSON key result onto a nullable mutable list of RedPointItem
 * entries.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.api2.RedPointItem

@Keep
class QueryRedPointInfoResp(
    @SerializedName("result")
    val itemList: MutableList<RedPointItem>?
)
