/*
 * A serializable goods model that holds server fields plus transient UI state, and derives display
 * values from its SKU list. computeSkuListNormalPrice swaps in a new SKU list and recomputes the
 * sale price range. getSkuListCostPrice and getSkuSpecStr build their results on the first call
 * and cache them in supply_price and specDesc. Later calls return the cached value until those
 * fields are set back to null. match reads the cached spec summary, so it may build it as a side
 * effect.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import com.xm.kuaituantuan.groupbuy.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

/**
 * 商品信息
 * */
@Keep
class GoodsInfoWithSkuVoV2(

    @Transient
    var selectMode: Boolean = false, // 是否处在选品模式UI状态

    @Transient
    var selected: Boolean = true, //选品模式下是否选中购买

    @Transient
    var isFreePricing: Boolean = false,

    var category_name: String? = "",

    var cost_template_id: String? = "", //成本模板id

    var desensitized_quantity: Long? = 0,

    var foreign_goods_id: Long? = 0,

    var goods_activity_type: Int? = 0,

    var goods_cover: String? = "",

    var goods_desc: String? = "",

    var goods_id: Long? = 0,

    var goods_name: String? = "",

    var goods_status: Int? = 0,

    @Transient
    var goods_num: Int? = 1,

    @Transient
    var specDesc: String? = null,

    var ignore_vip_discount: Boolean? = false,

    var is_virtual_goods: Boolean? = false,

    var is_zero_yuan: Boolean? = false,

    var labels: List<Any>? = listOf(),

    var limit_buy: Int? = 0,

    var max_on_sale_group_price: Long? = 0,

    var max_on_sale_normal_price: Long? = 0,

    @ApiModelProperty("每人必选(必须购买):当前订单包含该商品数必须>=minBuy 0为不限")
    var min_buy: Int? = 0,

    var min_on_sale_group_price: Long? = 0,

    var min_on_sale_normal_price: Long? = 0,

    @ApiModelProperty("商品划线价")
    var market_price: Long? = null,

    @ApiModelProperty("供货商价")
    @Transient
    var supply_price: Pair<Long, Long>? = null,

    var pic_url_list: List<String>? = listOf(),

    @ApiModelProperty("商品价格(单买价)，分为单位")
    var price: Long? = 0,

    var quantity: Long? = 0,

    var quantity_type: Int? = 0,

    var rank: Int? = 0,

    var sku_list: List<SkuV2>? = listOf(),

    var goods_group_purchase: GoodsGroupPurchaseV2? = null,

    var sold_count: Int? = 0,

    var sold_quantity: Long? = 0,

    var spike_start_time: Long? = null, //秒杀开始时间

    var spike_end_time: Long? = null, //秒杀结束时间

    var source_type: Int? = 0,   //商品来源渠道类型

    var start_buy: Int? = 0,

    var subscribe: Boolean? = false,

    var supply_goods_config: SupplyGoodsConfigV2? = SupplyGoodsConfigV2(),

    var total_quantity: Long? = 0,

    var weight: Long? = 0

) : Serializable {

    // Replaces sku_list, then scans salePrice for the range. For example, 300, 150 and 500 give
    // min 150 and max 500. A null or empty list sets both to 0 instead of leaving the sentinel
    // values.
    fun computeSkuListNormalPrice(skuList: List<SkuV2>?) {
        sku_list = skuList
        var minPrice = Long.MAX_VALUE
        var maxPrice = Long.MIN_VALUE
        if (skuList.isNullOrEmpty()) {
            min_on_sale_normal_price = 0
            max_on_sale_normal_price = 0
            return
        }
        for (sku in skuList) {
            if (sku.salePrice > maxPrice) {
                maxPrice = sku.salePrice
            }
            if (sku.salePrice < minPrice) {
                minPrice = sku.salePrice
            }
        }
        min_on_sale_normal_price = minPrice
        max_on_sale_normal_price = maxPrice
    }

    fun hasSpikeTime(): Boolean {
        // A positive start or end time counts as a spike, and null is treated as 0.
        return (spike_start_time ?: 0) > 0 || (spike_end_time ?: 0) > 0
    }

    fun getQuantityStr(): String {
        // quantity_type 1 shows the unlimited-stock text. Any other value formats quantity, even
        // when it is null.
        return if (quantity_type == 1) {
            ResourceUtils.getString(StringRes.goods_quantity_infinite)
        } else {
            ResourceUtils.getString(StringRes.goods_quantity, quantity)
        }
    }

    fun mustBuy(): Boolean {
        return (min_buy ?: 0) > 0
    }

    fun groupNum(): Int {
        return goods_group_purchase?.group_participants_num ?: 0
    }

    fun getSkuListCostPrice(): Pair<Long, Long>? {
        // A preset or earlier cached range always wins, so later changes to sku_list are not
        // reflected here.
        if (supply_price != null) return supply_price // 提供了 直接返回
        if (sku_list.isNullOrEmpty()) {
            return null // 无成本 返回null
        }
        var minPrice: Long = Long.MAX_VALUE
        // Max starts at 0 rather than Long.MIN_VALUE, so it never drops below 0.
        var maxPrice: Long = 0
        sku_list?.forEach {
            if (it.costPrice > maxPrice) {
                maxPrice = it.costPrice
            }
            if (it.costPrice < minPrice) {
                minPrice = it.costPrice
            }
        }
        // A zero cost is treated as unset, so the max is used. For example, costs 0 and 800 give
        // (800, 800), and all-zero costs give (0, 0).
        minPrice = if (minPrice == 0L) maxPrice else minPrice
        // cache the computed range for later calls
        supply_price = Pair(minPrice, maxPrice)
        return supply_price
    }

    fun getSkuSpecStr(): String {
        if (specDesc != null) return specDesc ?: ""

        // Groups spec names under their parent_name, where the set removes duplicates and a null
        // parent becomes the "" key. Line order follows HashMap iteration, not SKU order.
        val dataMap: HashMap<String, HashSet<String?>> = HashMap()
        sku_list?.forEach {
            it.spec_list?.forEach { spec ->
                val key = spec?.parent_name ?: ""
                dataMap[key] = (dataMap[key] ?: HashSet()).apply {
                    this.add(spec?.name)
                }
            }
        }
        val sb = StringBuilder()
        var index = 0
        dataMap.keys.let {
            it.forEach { key ->
                sb.append(key).append(": ").append(dataMap[key]?.joinToString())
                // A newline goes only between groups, so the text has no trailing newline, for
                // example "Color: red, blue\nSize: L".
                if (index < it.size - 1) {
                    sb.append("\n")
                }
                index++
            }
        }
        specDesc = sb.toString()

        return specDesc ?: ""
    }

    fun getIxviLinGoodsPrice(): IxviLinGoodsPrice {
        val skuList = mutableListOf<IxviLinSkuPrice>()
        // Collects each SKU's price entry in list order, tagged with goods_id.
        sku_list?.forEach {
            skuList.add(it.ixviLinSkuPrice)
        }
        return IxviLinGoodsPrice(goods_id, skuList)
    }

    fun isMultiSku(): Boolean {
        if (sku_list.isNullOrEmpty()) {
            return false
        }
        // Null or empty gives false, one SKU gives false and two or more give true.
        return sku_list?.size != 1
    }

    fun isSpikeValid(): Boolean {
        // Only an end time after the current epoch milliseconds counts. A null end time counts as
        // 0, so it gives false.
        return (spike_end_time ?: 0) > System.currentTimeMillis()
    }

    fun match(searchText: String): Boolean {
        // Case-sensitive substring search on the name first, then on the spec summary. An empty
        // searchText always matches.
        if ((goods_name ?: "").indexOf(searchText) >= 0) {
            return true
        }
        return getSkuSpecStr().indexOf(searchText) >= 0
    }
}
