/*
 * Response model whose nullable fields all have default values, mostly empty, false or zero.
 * getCategoryGoodsMap groups its goods list by each item's category name.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class GoodsInfoForCustomEditResp(
        @ApiModelProperty(value = "商品列表")
        var goods_info_with_sku_vo_list: List<GoodsInfoWithSkuVoV2>? = listOf(),
        var help_sell_copy_activity: IxviLinCopyActivityV2? = IxviLinCopyActivityV2(),
        var is_related_supply_activity: Boolean? = false,
        var needs_hide_group_by_virtual_goods: Boolean? = false,
        var origin_user_no: String? = "",
        var self_pick_commission_vo: SelfPickCommissionVo? = SelfPickCommissionVo(),
        var server_time: String? = "",
        var server_timestamp: Long? = 0,
        var wheel_id: String? = "") {
    fun getCategoryGoodsMap(): Map<String?, ArrayList<GoodsInfoWithSkuVoV2>> {
        val categoryToGoodsList: HashMap<String?, ArrayList<GoodsInfoWithSkuVoV2>> = hashMapOf()
        // A null or empty goods list skips the loop, so the result is an empty map.
        goods_info_with_sku_vo_list?.forEach { goods ->
            val list = categoryToGoodsList.getOrElse(goods.category_name) {
                ArrayList<GoodsInfoWithSkuVoV2>().also {
                    categoryToGoodsList[goods.category_name] = it
                }
            }
            list.add(goods)
        }
        return categoryToGoodsList
    }
}
