/*
 * Holds one group activity's details as a response model and derives display and permission flags
 * from them. Every field is nullable and has a default, so the helper methods treat a null boolean
 * as false, and a null activityType matches no case and gives false. The flags read only the
 * fields. They keep no state of their own, so they can be called in any order and always reflect
 * the current field values. toImageTextVosItemV2List builds a converted copy of imageTextVos.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class GroupInfoForCustomEditResp(
    var activityCategory: Int? = 0,
    // 活动分类名称
    var activityCategoryName: String? = "",
    var activityTagVO: ActivityTagVO? = ActivityTagVO(),
    var activityType: Int? = 0,
    var aggregateInfoList: List<AggregateInfo>? = listOf(),
    @ApiModelProperty("是否允许小团长指定部分商品帮卖")
    var allowPartGoodsIxviLin: Boolean? = false,
    var bgUrl: String? = "",
    var canComment: Int? = 0,
    var canCommentRole: Int? = 0,
    var canLeapToOrder: Boolean? = false,
    @ApiModelProperty("是否可三级分佣-(复制-复制)")
    var canMultiCopyHs: Boolean? = false,
    @ApiModelProperty("是否可三级分佣-(复制-分享)")
    var canMultiLevelIxviLin: Boolean? = false,
    @ApiModelProperty("是否支持一键帮卖")
    var canOneCreateIxviLin: Boolean? = false,
    @ApiModelProperty("团号")
    var collectionActivityNo: String? = "",
    var createTime: Long? = 0,
    var curUserActualIncome: String? = "",
    var curUserUv: Int? = 0,
    var currUserCanComment: Boolean? = false,
    var displayType: Int? = 0,
    @ApiModelProperty("活动开始时间")
    var startTime: Long? = 0L,
    @ApiModelProperty("活动结束时间")
    var endTime: Long? = 0L,
    @ApiModelProperty("团物流配置")
    var expressList: List<Express>? = null,
    var followShowType: Int? = 0,
    var followTips: String? = "",
    var goodsInfoWithSkuVoList: List<GoodsInfoWithSkuVo>? = null,
    var hasGoods: Boolean? = false,
    var ixviLinCopyActivity: IxviLinCopyActivity? = null,
    @ApiModelProperty("图文信息")
    var imageTextVos: List<ImageTextVosItem>? = null,
    var isBookmarked: Boolean? = false,
    @ApiModelProperty("是否可复制")
    var isCopy: Int? = 0,
    var isCoronaGroup: Boolean? = false,
    var isDelayCommission: Boolean? = false,
    var isNewbieOfficialIxviLin: Boolean? = false,
    var isOctSupplyChainAct: Boolean? = false,
    @ApiModelProperty("是否分享")
    var isShare: Int? = 0,
    var isShow: Boolean? = false,
    var isShowIxviLinRank: Boolean? = false,
    var isSubscribed: Boolean? = false,
    var isSupplierGroup: Boolean? = false,
    @ApiModelProperty("首单优惠活动配置信息（店铺券活动）")
    var mallCouponEventInfo: MallCouponEventInfoV2? = null,
    var minPrice: Long? = 0,
    var minPriceType: Int? = 0,
    @ApiModelProperty("三级分销 (复制-复制帮卖层级) 0不支持 1当前团属于第一级 2当前团属于第二级 3当前团属于第三级")
    var multiCopyHs: Int? = 0,
    var needsCheckMinPrice: Boolean? = false,
    var organizer: Organizer? = null,
    var originUserNo: String? = "",
    var ownerFansNum: String? = "",
    var ownerHisOrderNum: String? = "",
    var pageViewCount: Int? = 0,
    var participateCount: Int? = 0,
    var pointMallEntryInfo: PointMallEntryInfo? = null,
    var relatedMmpMoments: Boolean? = false,
    @ApiModelProperty("展示所有团长的跟团记录，0或者null-只展示自己的团，1-展示大团长下的所有订单")
    var saleShowType: Int? = 0,
    @ApiModelProperty("自提点分佣类型")
    var selfPickCommissionType: Int? = 0,
    var serverTime: Long? = 0,
    var serverTimestamp: Long? = 0,
    var servicePromiseInfo: ServicePromiseInfo? = null,
    var showCommentOrder: Int? = 0,
    @ApiModelProperty("商品库存展示类型 0:不允许展示 1:小于等于20件允许展示 2:始终展示")
    var showGoodsStockType: Int? = 0,
    var signUpCustomInfoVos: List<Any?>? = listOf(),
    var status: Int? = 0,
    var subActivityType: Int? = 0,
    var supplyTips: String? = "",
    @ApiModelProperty("当前团支持的分佣类型 1:复制帮卖(固定比例) 2:复制帮卖(固定成本) 3:分享帮卖(固定比例) 4:自提点分佣(固定比例)")
    var supplyTypeList: List<Int>? = listOf(),
    var title: String? = "",
    var totalGoodsCnt: Int? = 0,
    @ApiModelProperty("会员相关参数 可能为null，为null时不展示会员")
    var vipEntryInfo: VipEntryInfo? = null
) {
    // Example: activityType 2 with canMultiCopyHs null gives false. activityType 1 with
    // canMultiCopyHs true also gives false, because only types 2 and 3 pass the flag through.
    fun canMultiCopyIxviLin(): Boolean {
        val canMultiCopyHs = canMultiCopyHs ?: false
        return if (activityType == 2 || activityType == 3) {
            canMultiCopyHs
        } else {
            false
        }
    }

    fun isFreePricing(): Boolean {
        // The comparison with true turns a null list into false. For example, [1, 2] gives true,
        // while [] or null gives false. Per the field's note, 2 is the fixed-cost copy type.
        return supplyTypeList?.any { it == 2 } == true
    }

    // 是小团
    fun isSmallGroup(): Boolean {
        // The multiCopyHs note marks 2 as the second level. So this is true only when activityType
        // is 3, canMultiCopyHs is true and multiCopyHs is 2. A null multiCopyHs never equals 2, so
        // it gives false.
        val canMultiCopyHs = canMultiCopyHs ?: false
        return if (activityType == 3) {
            canMultiCopyHs && multiCopyHs == 2
        } else {
            false
        }
    }

    // This ignores saleShowType, unlike showAllSale. It can return true while showAllSale returns
    // false.
    fun shouldAlwaysShowAllSale(): Boolean {
        val canMultiCopyHs = canMultiCopyHs ?: false
        // Uses the same condition as canMultiCopyIxviLin.
        return if (activityType == 2 || activityType == 3) {
            canMultiCopyHs
        } else {
            false
        }
    }

    fun shouldQueryCanOpenMultiHsMidAct(): Boolean {
        // These locals shadow the Int fields isCopy and isShare. They actually read canMultiCopyHs
        // and canMultiLevelIxviLin.
        val isCopy = canMultiCopyHs ?: false
        val isShare = canMultiLevelIxviLin ?: false
        // Only activityType 2 qualifies here, not 3. Example: type 2 with only
        // canMultiLevelIxviLin set to true gives true.
        return activityType == 2 && (isCopy || isShare)
    }

    fun toImageTextVosItemV2List(): List<ImageTextVosItemV2>? {
        // A null imageTextVos stays null, and an empty one gives an empty list. Each call builds a
        // new list.
        return imageTextVos?.let { list ->
            mutableListOf<ImageTextVosItemV2>().also { v2List ->
                list.forEach {
                    // Items are converted one by one, keeping their order.
                    v2List.add(it.toImageTextVosItemV2())
                }
            }
        }
    }

    // Per the field's note, 0 or null shows only the user's own group and gives false. Only 1
    // gives true.
    fun showAllSale() = saleShowType == 1
}
