/*
 * Holds one activity record parsed from JSON by Gson through the @SerializedName keys, and carries
 * it between components through java.io.Serializable. Every property is nullable and has a
 * default, and two small predicates turn a few of those properties into yes/no answers for showing
 * buttons. Most properties are read-only, but isBookmarked, isShow and status are var, so they can
 * be changed in place after parsing. Code that reads this record must handle null on every field,
 * because any key can be absent from the response.
 */
package com.valdanor.kuaituantuan.data.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor on
 * the JVM. Gson can then build the object through that constructor, which means a key missing from
 * the JSON keeps its declared default, such as false for the Boolean flags and null for the rest,
 * instead of being left unset. Implementing Serializable only covers this class itself. Each
 * nested bean held here (MomentsPicInfo, PromoInfo, FeedGoodsListItem and the others) must be
 * Serializable as well, or writing a populated instance throws NotSerializableException. Prices,
 * counts and income are kept exactly as they arrive, as Long, Int or String, with no conversion
 * done in this class.
 */
class KttActivityInfo(

    // moments
    @SerializedName("moments_id_list")
    val momentsIdList: List<String>? = null,
    @SerializedName("moments_pic_url_list")
    val momentsPicList: List<MomentsPicInfo>? = null,
    @SerializedName("has_boost_discount_goods")
    val hasBoostDiscountGoods: Boolean? = false,
    @SerializedName("created_at")
    val createdTime: String? = null,
    @SerializedName("end_at")
    val endTime: String? = null,
    @SerializedName("activity_category")
    val activityCategory: Long? = null,
    @SerializedName("sale_show_type")
    val saleShowType: Int? = null,
    @SerializedName("draw_join_user_count")
    val drawJoinUserCount: Int? = null,
    @SerializedName("is_self_pick_activity")
    val isSelfPickActivity: Boolean? = false,
    @SerializedName("tag_id_list")
    val tagIdList: List<Int>? = null,
    @SerializedName("cancel_count")
    val cancelCount: Int? = null,

    @SerializedName("follow_show_type")
    val followShowType: Int? = null,
    @SerializedName("is_bookmarked")
    var isBookmarked: Boolean? = false,
    @SerializedName("mark_ext_info")
    val markExtInfo: List<MarkExtInfoItem?>? = null,
    @SerializedName("activity_no")
    val activityNo: String? = null,
    @SerializedName("visit_count")
    val visitCount: Long? = null,
    @SerializedName("benefit")
    val benefit: String? = null,
    @SerializedName("owner_name")
    val ownerName: String? = null,
    @SerializedName("red_packet_group")
    val redPacketGroup: Boolean? = false,

    @SerializedName("sub_activity_type")
    val subActivityType: Int? = null,
    @SerializedName("ban_status")
    val banStatus: Int? = null,
    @SerializedName("activity_tag_vo")
    val activityTagVo: ActivityTagVo? = null,
    @SerializedName("owner_avatar")
    val ownerAvatar: String? = null,
    @SerializedName("actual_income")
    val actualIncome: String? = null,
    @SerializedName("sort")
    val sort: Int? = null,
    @SerializedName("draw_status")
    val drawStatus: Int? = null,
    @SerializedName("is_supply_chain_activity")
    val isSupplyChainActivity: Boolean? = false,
    @SerializedName("root_supply_activity_no")
    val rootSupplyActivityNo: String? = null,
    @SerializedName("has_giveaway_goods")
    val hasGiveawayGoods: Boolean? = false,
    @SerializedName("multi_copy_hs")
    val multiCopyHs: Int? = null,
    @SerializedName("star_tag_service_promise_volist")
    val starTagServicePromiseVolist: List<StarTagServicePromiseVolistItem?>? = null,
    @SerializedName("has_step_price_goods")
    val hasStepPriceGoods: Boolean? = false,
    @SerializedName("help_sell_copy_activity")
    val ixviLinCopyActivity: IxviLinCopyActivity? = null,
    @SerializedName("activity_category_name")
    val activityCategoryName: String? = null,
    @SerializedName("refund_from_customer_cnt")
    val refundFromCustomerCnt: Int? = null,
    @SerializedName("promo_info")
    val promoInfo: PromoInfo? = null,
    @SerializedName("has_group_purchase_goods")
    val hasGroupPurchaseGoods: Boolean? = false,
    @SerializedName("recommend_type")
    val recommendType: Int? = null,
    @SerializedName("owner_user_no")
    val ownerUserNo: String? = null,
    @SerializedName("display_type")
    val displayType: Int? = null,
    @SerializedName("is_supplier_group")
    val isSupplierGroup: Boolean? = false,

    @SerializedName("quantity_discount_info")
    val quantityDiscountInfo: QuantityDiscountInfo? = null,
    @SerializedName("mall_coupon_event_vo")
    val mallCouponEventVo: MallCouponEventVo? = null,
    @SerializedName("supply_type_list")
    val supplyTypeList: List<Int?>? = null,
    @SerializedName("activity_type")
    val activityType: Int? = null,
    @SerializedName("participate_count")
    val participateCount: Long? = null,
    @SerializedName("page_view_count")
    val pageViewCount: Long? = null,
    @SerializedName("related_mmp_moments")
    val relatedMmpMoments: Boolean? = false,
    @SerializedName("activity_title")
    val activityTitle: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("activity_type_foreign_id")
    val activityTypeForeignId: String? = null,
    @SerializedName("is_share")
    val isShare: Int? = null,
    @SerializedName("allow_copy")
    val allowCopy: Boolean? = null,
    @SerializedName("goods_pic_list")
    val goodsPicList: List<GoodsPicInfo?>? = null,
    @SerializedName("display_image_list")
    val displayImageList: List<GoodsPicInfo?>? = null,
    @SerializedName("is_corona_group")
    val isCoronaGroup: Boolean? = false,
    @SerializedName("inform_type")
    val informType: Int? = null,
    @SerializedName("is_show")
    var isShow: Boolean? = false,
    @SerializedName("supply_user_no")
    val supplyUserNo: String? = null,
    @SerializedName("supply_nickname")
    val supplyNickname: String? = null,
    @SerializedName("supply_avatar")
    val supplyAvatar: String? = null,
    @SerializedName("total_refund_amount")
    val totalRefundAmount: Long? = null,
    @SerializedName("total_goods_replenish_remind")
    val totalGoodsReplenishRemind: Long? = null,
    @SerializedName("help_sell_status")
    val ixviLinStatus: Int? = null,
    @SerializedName("help_sell_activity_no")
    val ixviLinActivityNo: String? = null,
    @SerializedName("activity_status")
    val activityStatus: Int? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("is_over")
    val isOver: Boolean? = null,
    @SerializedName("goods_max_price")
    val goodsMaxPrice: Long? = null,
    @SerializedName("goods_min_price")
    val goodsMinPrice: Long? = null,
    @SerializedName("can_one_create_help_sell")
    val canOneCreateIxviLin: Boolean? = false,
    @SerializedName("goods_min_commission_price")
    val goodsMinCommissionPrice: Long? = null,
    @SerializedName("goods_max_commission_price")
    val goodsMaxCommissionPrice: Long? = null,
    @SerializedName("goods_min_commission_price_from_highest_act")
    val goodsMinCommissionPriceFromHighestAct: Long? = null,
    @SerializedName("goods_max_commission_price_from_highest_act")
    val goodsMaxCommissionPriceFromHighestAct: Long? = null,
    @SerializedName("feed_goods_list")
    val feedGoodsList: List<FeedGoodsListItem?>? = null,
    @SerializedName("already_help_sell_count")
    val alreadyIxviLinCount: Int? = null,
    @SerializedName("show_label_vo")
    val showLabelVo: ShowLabelVo? = null
) : Serializable {
    //是否能编辑转发
    fun canShowEditToIxviLin(): Boolean {
        // The result is true in two cases: when activityType is 2 on its own, or when activityType
        // is 3 and multiCopyHs is also 1 or 2. A null field never equals these numbers, so null
        // gives false rather than an exception. Traced examples: activityType 2 with multiCopyHs
        // null gives true, activityType 3 with multiCopyHs 2 gives true, activityType 3 with
        // multiCopyHs 0 gives false, and activityType null gives false.
        return (activityType == 2 || (activityType == 3 && (multiCopyHs == 1 || multiCopyHs == 2)))
    }

    //是否显示一键转发按钮
    fun canShowOneKeyIxviLin(): Boolean {
        // Comparing the nullable flag with true turns both null and false into false, so only an
        // explicit true from the JSON enables this. The default of false covers a missing key. No
        // other field, such as activityType or ixviLinStatus, affects this result.
        return canOneCreateIxviLin == true
    }
}
