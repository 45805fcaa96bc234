/*
 * Request body that sends a nullable list of moments ids under the JSON key moments_id_list.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryMomentsWithKttReq (
    @SerializedName("moments_id_list")
    val momentsIdList: List<String>?
)
