/*
 * Pairs a parent spec name with its list of sub-spec names, read from JSON by Gson.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists and keys missing from JSON
 * keep these defaults.
 */
@Keep
data class GoodsSpecInfo(
    @field:SerializedName("parent_spec_name")
    val parentSpec: String = "",
    @field:SerializedName("sub_spec_list")
    val childrenSpecs: List<String>? = null
) : Serializable
