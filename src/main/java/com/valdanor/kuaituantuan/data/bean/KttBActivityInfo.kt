package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The activity page as its business (seller) side shows it: what the help-sell dialog shares.
 * endTime is a millisecond timestamp sent as a string.
 */
@Keep
class KttBActivityInfo(
    @SerializedName("collection_activity_no")
    val collectionActivityNo: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("end_at")
    val endTime: String? = null,
    @SerializedName("goods_info_with_sku_vo_list")
    val goodsInfoWithSkuVoList: List<GoodsInfoWithSkuVoListItem>? = null,
    @SerializedName("image_text_vos")
    val imageTextVos: List<ImageTextVosItem>? = null,
) : Serializable
