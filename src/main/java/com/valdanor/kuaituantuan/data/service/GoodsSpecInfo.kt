/*
 * Pairs a parent spec name with its list of child spec names; the name defaults to empty and the
 * list to null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GoodsSpecInfo(
    @SerializedName("parent_spec_name")
    val parentSpec: String = "",
    @SerializedName("sub_spec_list")
    val childrenSpecs: List<String>? = null
) : Serializable
