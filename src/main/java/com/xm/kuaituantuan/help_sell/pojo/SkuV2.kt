/*
 * Holds one SKU's pricing, stock and spec data, with prices kept as Long amounts in fen and most
 * fields nullable with defaults. The read-only properties at the end add derived values on top of
 * the raw fields: null amounts become 0, fen amounts are formatted as yuan strings through
 * PriceFormatUtils, and spec names come from the first spec_list entry only.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import java.io.Serializable

@Keep
class SkuV2(
    @Transient
    var sku_num: Int? = 1,
    @Transient
    var sku_total: Int? = 1,
    @ApiModelProperty(value = "Sku自由定价成本价(必须小于等于price 商品价格,大于0)，分为单位")
    var commission_cost_price: Long? = null,
    var commission_from_highest_level: Long? = null,
    @ApiModelProperty(value = "Sku自由定价限制最低售价(必须大于等于commissionCostPrice自由定价成本价)，分为单位")
    var commission_limit_min_price: Long? = null,
    var commission_price: Long? = null,
    var commission_price_in_yuan: String? = "",
    var commission_to_lower_level: Long? = null,
    var cost_price: Long? = null,
    var cost_price_high: Long? = null,
    var desensitized_quantity: Long? = 0,
    var external_sku_id: String? = "",
    var foreign_sku_id: Long? = 0,
    var group_price: Long? = 0,
    @ApiModelProperty(value = "是否上架")
    var is_on_sale: Int? = 0,
    var origin_price: Long? = 0,
    @ApiModelProperty(value = "商品价格(单买价)，分为单位")
    var price: Long? = 0,
    var price_in_yuan: String? = "",
    var quantity: Long? = 0,
    var quantity_delta: Long? = 0,
    var quantity_type: Int? = 0,
    @ApiModelProperty(value = "预售库存")
    var reserve_quantity: Long? = 0,
    var sc_price_limit_status: Int? = 0,
    var sku_id: Long? = 0,
    var sku_limit_quantity: SkuLimitQuantityV2? = null,
    @ApiModelProperty(value = "已售库存")
    var sold_quantity: Long? = 0,
    @ApiModelProperty(value = "仅用于展示的脱敏后销量 仅部分c端接口有返回")
    var sold_quantity_tip: String? = "",
    @ApiModelProperty(value = "规格Id列表")
    var spec_id_list: List<Long>? = emptyList(),
    @ApiModelProperty(value = "规格列表")
    var spec_list: List<SpecV2>? = emptyList(),
    @ApiModelProperty(value = "Sku图")
    var thumb_url: String? = "",
    @ApiModelProperty(value = "全量库存")
    var total_quantity: Long? = 0,
) : Serializable {
    // Null when spec_list is null or empty, or when the first spec's name is null; any later specs
    // are ignored.
    val specName: String?
        get() = spec_list?.getOrNull(0)?.name

    // Same first-entry rule as specName, reading parent_name instead.
    val specParentName: String?
        get() = spec_list?.getOrNull(0)?.parent_name

    // Reads commission_cost_price, not cost_price, with null mapped to 0.
    val costPrice: Long
        get() = commission_cost_price ?: 0L

    // Passes 0 for a null commission_cost_price, so a formatted string is always produced.
    val costPriceStr: String
        get() = PriceFormatUtils.formatFenToYuanPlain(commission_cost_price ?: 0L)

    // Builds a new object on every access and passes sku_id and price through as they are, nulls
    // included, unlike salePrice.
    val ixviLinSkuPrice: IxviLinSkuPrice
        get() = IxviLinSkuPrice(this.sku_id, this.price)

    // Formats the same price that salePrice returns, using 0 when price is null.
    val priceStr: String
        get() = PriceFormatUtils.formatFenToYuanPlain(price ?: 0L)

    // Returns price with null mapped to 0; a price of 1990 fen returns 1990.
    val salePrice: Long
        get() = price ?: 0L
}
