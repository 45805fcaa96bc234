/*
 * Holds a remark's text together with the rule for who may see it; both fields default to null.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Remark(
    @SerializedName("remark_text")
    var remarkText: String? = null,
    @SerializedName("visible_group")
    var visibleGroup: VisibleGroup? = null
) : Serializable
