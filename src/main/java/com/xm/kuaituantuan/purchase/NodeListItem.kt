/*
 * Holds one goods entry with a name, thumbnail, id, gallery images and high and low prices, all
 * optional.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep

@Keep
class NodeListItem(
    val goods_name: String? = null,
    val goods_thumb_url: String? = null,
    val goods_id: Long? = null,
    val goods_detail_gallery: List<String>? = null,
    val price_high: Int? = null,
    val price_low: Int? = null,
)
