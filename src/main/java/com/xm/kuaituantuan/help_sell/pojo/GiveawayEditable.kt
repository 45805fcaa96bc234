/*
 * Mutable record for a giveaway goods item with its SKU, quantity, threshold and check-status
 * fields; every field is nullable, and the Long ids default to 0L.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

/**
 * Kept through code shrinking, so its snake_case property names are not renamed.
 */
@Keep
class GiveawayEditable(
    var check_message: String? = "",
    var check_status: Int? = 0,
    var external_sku_id: String? = "",
    var foreign_goods_id: Long? = 0L,
    var give_num: Int? = 0,
    var give_threshold: Int? = 0,
    var goods_cover: String? = "",
    var goods_id: Long? = 0L,
    var goods_name: String? = "",
    var market_price: Int? = 0,
    var quantity: Int? = 0,
    var quantity_delta: Int? = 0,
    var quantity_type: Int? = 0,
    var reserve_quantity: Int? = 0,
    var sku_id: Long? = 0L,
    var sold_quantity: Int? = 0,
    var source_type: Int? = 0,
    var total_quantity: Int? = 0
)
