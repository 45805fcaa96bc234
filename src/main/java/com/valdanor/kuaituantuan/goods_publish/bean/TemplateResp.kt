/*
 * Wraps the nullable cost template under the JSON key cost_template_dto, and is serializable along
 * with it.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class TemplateResp(
    @SerializedName("cost_template_dto")
    val costTemplate: CostTemplateInfo?
) : Serializable
