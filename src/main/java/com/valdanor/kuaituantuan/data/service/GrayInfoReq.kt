/*
 * Request body with a query type code, a query-all flag and a key list; Gson still writes the
 * private fields, since it reads fields by reflection.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GrayInfoReq(
    @SerializedName("query_type")
    private val query_type: Int,
    @SerializedName("query_all")
    val query_all: Boolean,
    @SerializedName("key_list")
    private val key_list: MutableList<String>
) : Serializable
