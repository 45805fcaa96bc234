/*
 * Holds one SKU spec value alongside its parent spec's name and id, filled by Gson from snake_case
 * JSON keys.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class GoodsSkuSpecInfo(
    @field:SerializedName("name")
    val name: String,
    @field:SerializedName("parent_name")
    val parentName: String,
    @field:SerializedName("spec_id")
    val specId: Long,
    @field:SerializedName("parent_spec_id")
    val parentSpecId: Long
) : Serializable
