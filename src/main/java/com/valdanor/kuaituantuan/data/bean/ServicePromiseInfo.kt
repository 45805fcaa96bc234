/*
 * Holds a promise tag list and a status code; Gson maps the snake_case keys, and the class is
 * Java-serializable.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ServicePromiseInfo(
    @SerializedName("promise_tag_list")
    val promiseTagList: List<PromiseTagInfo>? = null,
    @SerializedName("supply_purchase_status")
    val supplyPurchaseStatus: Int? = null,
): Serializable
