/*
 * Names and ids one spec value of a SKU together with the parent spec it belongs to, all mapped
 * from JSON by Gson.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GoodsSkuSpecInfo(
    @SerializedName("name")
    val name: String,
    @SerializedName("parent_name")
    val parentName: String,
    @SerializedName("spec_id")
    val specId: Long,
    @SerializedName("parent_spec_id")
    val parentSpecId: Long
) : Serializable
