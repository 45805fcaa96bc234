/*
 * Serializable, mutable Gson pair that links a custom item id to its string value; both nullable.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CustomAddressItem (
    @SerializedName("custom_item_id")
    var customItemId: Long? = null,
    @SerializedName("value")
    var value: String? = null
) : Serializable
