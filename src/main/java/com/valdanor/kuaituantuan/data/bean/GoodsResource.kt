/*
 * Holds one goods record that Gson decodes, mapping snake_case JSON keys onto Kotlin properties.
 * Being Serializable, the whole record, including skuList, can go through Java serialization.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * When their keys are absent, both ids default to 0, templateId to "0" and parentTemplateId to
 * null.
 */
@Keep
class GoodsResource(
    @SerializedName("goods_name")
    var goodsName: String? = null,
    @SerializedName("sku_list")
    var skuList: List<PostSkuItem>? = null,
    @SerializedName("goods_external_id")
    var goodsExternalId: String? = null,
    @SerializedName("parent_goods_id")
    var parentGoodsId: Long = 0L,
    @SerializedName("goods_id")
    var goodsId: Long = 0L,
    @SerializedName("cost_template_id")
    var templateId: String? = "0",
    @SerializedName("cost_template_name")
    var templateName: String = "",
    @SerializedName("parent_cost_template_id")
    var parentTemplateId: String? = null,
): Serializable
