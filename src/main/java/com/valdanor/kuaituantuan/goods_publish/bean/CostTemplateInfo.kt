/*
 * Holds a cost template's name and id, mapped from the JSON keys template_name and template_id.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class CostTemplateInfo(
    @SerializedName("template_name")
    var name: String = "",
    @SerializedName("template_id")
    var id: String = "",
    var isTemplateOwner: Boolean = true,
    var uin: String = ""
) : Serializable
