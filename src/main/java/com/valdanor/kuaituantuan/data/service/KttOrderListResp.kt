/*
 * Carries one page of order list results: the total count, whether another page follows, and the
 * KttOrderItem entries read from the "list" key.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import java.io.Serializable

@Keep
class KttOrderListResp(
    @SerializedName("total")
    val total: Long? = null,
    @SerializedName("has_next")
    val hasNext: Boolean? = null,
    @SerializedName("list")
    val kttOrderList: List<KttOrderItem>? = null
) : Serializable
