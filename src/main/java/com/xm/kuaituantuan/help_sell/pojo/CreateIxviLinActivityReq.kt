/*
 * Holds the request data for creating a help-sell group activity as a mutable set of nullable
 * fields, most with a descriptive annotation. Callers fill in only the fields they need and leave
 * the rest null. Two price fields stay in memory only and feed the derived price-info property. A
 * helper turns a show-all-sales switch into the numeric code for sale_show_type. Callers must set
 * the price fields before reading the price info, and must store the helper's result in
 * sale_show_type themselves.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

import com.xm.kuaituantuan.help_sell.MallCouponInfo
import com.xm.kuaituantuan.help_sell.RedPacketInfo
import com.xm.kuaituantuan.help_sell.bean.MultiLevelIxviLinGoodsConfig
import com.valdanor.kuaituantuan.ApiModelProperty
import com.valdanor.kuaituantuan.data.bean.KttActivityPriceInfo

@Keep
class CreateIxviLinActivityReq(

    @ApiModelProperty("团购分类")
    var activity_category: Int? = null,

    @ApiModelProperty("团购背景图")
    var bg_url: String? = null,

    @ApiModelProperty("是否缓存自提点, 0:无变更，1:更新，2:删除")
    var cache_self_pick_up_site: Int? = null,

    @ApiModelProperty("团活动号")
    var collection_activity_no: String? = null,

    @ApiModelProperty("自提点序号")
    var collection_site_nos: List<Any>? = null,

    @ApiModelProperty(" ")
    var cost_template_id: Int? = null,

    @ApiModelProperty(" ")
    var express_type: Int? = null,

    @ApiModelProperty("跟团提示")
    var follow_tips: String? = null,

    @ApiModelProperty("供货团长提示")
    var supply_tips: String? = null,

    @ApiModelProperty("团红包配置信息")
    var group_red_packet_config_info: RedPacketInfo? = null,

    @ApiModelProperty("团活动的图文描述")
    var image_content: MutableList<ImageTextVosItemV2>? = null,

    @ApiModelProperty("帮卖团价格配置-固定成本分佣， 自由定价")
    var help_sell_goods_price_list: MutableList<IxviLinGoodsPrice>? = null,

    @ApiModelProperty("指定帮卖商品")
    var help_sell_goods_id_list: List<Long>? = null,

    @ApiModelProperty("三级分佣佣金比例设置")
    var multi_level_help_sell_goods_config_list: List<MultiLevelIxviLinGoodsConfig>? = null,

    @ApiModelProperty("小团的帮卖类型 0：普通帮卖 1：团好货帮卖 2：新团长官方帮卖 3：明星团帮卖")
    var help_sell_relation_type: Int? = null,

    @ApiModelProperty("帮卖团购买个数限制 该字段为null时,不变更")
    var help_sell_sold_limit_goods_list: MutableList<IxviLinSoldLimitGoods>? = null,

    @ApiModelProperty("开团通知类型")
    var inform_type: Int? = null,

    @ApiModelProperty(" ")
    var is_corona_group: Boolean? = null,

    @ApiModelProperty(" ")
    var is_share: Int? = null,

    @ApiModelProperty(" ")
    var is_show: Boolean? = null,

    @ApiModelProperty("首单优惠活动配置信息（店铺券活动）")
    var mall_coupon_event_info: MallCouponInfo? = null,

    @ApiModelProperty(" ")
    var min_price_type: Int? = null,

    @ApiModelProperty(" ")
    var operate_channel_info: String? = null,

    @ApiModelProperty("是否关联过快团团素材")
    var related_mmp_moments: Boolean? = null,

    @ApiModelProperty(" ")
    var related_supply_activity_no: String? = null,

    @ApiModelProperty("是否随父团一起重启")
    var restart_with_parent: Boolean? = null,

    @ApiModelProperty("销售记录展示方式，0或者null-只展示自己的团，1-展示大团长下的所有订单")
    var sale_show_type: Int? = null,

    @ApiModelProperty("分享营销序列号")
    var share_marketing_sn: String? = null,

    @ApiModelProperty(" ")
    var show_goods_stock_type: Int? = null,

    @ApiModelProperty("分销活动供货团活动号")
    var supply_activity_no: String? = null,

    @ApiModelProperty("帮卖小团是否同步大团图文")
    var sync_image_text: Boolean? = null,

    @ApiModelProperty(" ")
    var timestamp: Long? = null,

    @ApiModelProperty("团活动标题")
    var title: String? = null,

    @ApiModelProperty("本团是否享受会员折扣，注意三级帮卖小团暂不支持设置 true为不享受")
    var vip_discount_disable: Boolean? = null,

    @Transient
    var goodsMaxPrice: Long? = null,

    @Transient
    var goodsMinPrice: Long? = null,

    ) {

    // Builds a new KttActivityPriceInfo on every read from the current maximum and then the
    // minimum price, so it follows later changes to either field and passes nulls through
    // unchanged.
    val kttActivityPriceInfo
        get() = KttActivityPriceInfo(goodsMaxPrice, goodsMinPrice)

    fun computeGoodsPriceInfo() {
    }

    // Gives 1 (show every order under the lead group) when showAllSale is true and 0 (show only
    // this group's orders) otherwise, matching the sale_show_type annotation. It doesn't set that
    // field itself.
    fun getSaleShowTypeVal(showAllSale: Boolean): Int = if (showAllSale) 1 else 0
}
