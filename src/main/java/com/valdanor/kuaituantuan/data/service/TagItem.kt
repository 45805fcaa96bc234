/*
 * Tag entry with a single nullable integer type, null unless the JSON supplies it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class TagItem(
    @SerializedName("type")
    val type: Int? = null
) : Serializable
