/*
 * Holds remark text and its VisibleGroup, both mutable and nullable, bound to the "remark_text"
 * and "visible_group" keys.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class Remark(
    @SerializedName("remark_text")
        var remarkText: String? = null,
    @SerializedName("visible_group")
        var visibleGroup: VisibleGroup? = null
) : Serializable
