/*
 * Fills one list item's BindingView from an ActivityData's activity info: price, title, status,
 * pin and sub-activity markers, creation time, images, tag rows, supply info, a multi-line stats
 * text and click handlers. bindData drives the whole pass. It calls bindStatusText, then addTags,
 * and calls bindExtraTags only under the visibility test below. Each tag helper builds a fresh
 * TagItem list and passes it to the view in one setter call, so a recycled view gets its tags
 * replaced. Two permission checks through KttUserServiceImpl decide whether supply info and money
 * figures appear.
 */
package com.xm.kuaituantuan.groupbuy.binding

import android.graphics.Color
import android.text.TextUtils
import app.AppContext
import binder.BaseBinding
import click.ClickCallbacks
import com.xm.kuaituantuan.groupbuy.ActivityData
import com.xm.kuaituantuan.groupbuy.ClickId
import com.xm.kuaituantuan.groupbuy.DrawableRes
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.xm.kuaituantuan.groupbuy_common.KttUserServiceImpl
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.data.bean.DiscountInfo
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import databinding.BindingView
import databinding.TagItem

@ItemBindClass(collectionTag = "ktt_default")
open class GroupBuyManageDetailBinding : BaseBinding<BindingView, ActivityData>() {

    companion object {
        private const val TAG = "GroupBuy.GroupBuyManageDetailBinding"

        /**
         * Parsed once when the class loads, then shared by every helper that colours a status or a
         * tag.
         */
        @JvmField
        val colorGreen = Color.parseColor("#FF07C160")
        @JvmField
        val colorOrange = Color.parseColor("#FFFF6722")
        @JvmField
        val colorDarkGray = Color.parseColor("#58595B")
        @JvmField
        val colorGray = Color.parseColor("#9c9c9c")
    }

    override fun bindData(bindingView: BindingView, data: ActivityData) {
        Log.d(TAG, "bind data ${data.info}")

        val info = data.info
        // A null status becomes 0. That value is only used for the price colour. bindStatusText
        // reads the status again on its own.
        val activityStatus = info.status ?: 0
        val price = KttGroupBuyHelper.formatPriceRange(info.goodsMinPrice, info.goodsMaxPrice)
        val typeColor = KttGroupBuyHelper.priceColorOf(activityStatus)
        bindingView.setPrice(price, typeColor)
        bindingView.setTitle(info.title)
        // The item shows as pinned only when sort is positive; a null sort counts as 0.
        val hasTop = (info.sort ?: 0) > 0
        bindStatusText(bindingView, info)
        bindingView.setIsTop(hasTop)

        // Only subActivityType 1 and 2 get a tag; any other value clears it with nulls. Type 1
        // also changes the wording of the stats text below, and type 2 selects the lottery status
        // in bindStatusText.
        when (info.subActivityType) {
            1 -> bindingView.setSubActivityTag("报名", AppContext.getContext().getDrawable(DrawableRes.bg_solid_07c160_r_2))
            2 -> bindingView.setSubActivityTag("抽奖", AppContext.getContext().getDrawable(DrawableRes.lottery_tag))
            else -> bindingView.setSubActivityTag(null, null)
        }
        // A null tag list yields false rather than throwing, so the marker is cleared.
        bindingView.setIsTagged(info.tagIdList?.contains(1) == true)

        // createdTime arrives as a string. A null or non-numeric value clears the time instead of
        // formatting it.
        val createTime: Long? = info.createdTime?.toLongOrNull()
        if (createTime == null) {
            bindingView.setCreateTime(null)
        } else {
            bindingView.setCreateTime(KttGroupBuyHelper.formatCreateTime(createTime))
        }
        bindingView.setImageList(info.displayImageList)

        // extra tags
        val isRepost = info.isShare
        // Extra tags are skipped only when isShow is not false, isShare is 0 and the formatted
        // price is exactly "0". For example, isShow null, isShare 0 and price "0" give hide =
        // false, so no extra tags are built. The flag is still passed to setShowExtraTags, so the
        // row is hidden.
        val hide = !(info.isShow != false && isRepost == 0 && TextUtils.equals(price, "0"))
        if (hide) {
            bindExtraTags(bindingView, info)
        }
        bindingView.setShowExtraTags(hide)

        // price promo
        addTags(bindingView, info)

        // Supply
        bindingView.setSupplyInfo(
            !TextUtils.isEmpty(info.supplyUserNo) && KttUserServiceImpl.hasPermission("jump_supply_act_in_act"),
            info.supplyNickname, info.supplyAvatar, ClickCallbacks.of { holder, view ->
                holder.performItemChildClick(view, ClickId.supply_info, data)
            }
        )

        // The stats text has two lines joined by "\n", plus a third line when a restock reminder
        // count exists.
        val desc = StringBuilder()
        //第一行
        if (KttUserServiceImpl.hasPermission("view_groupbalance")) {
            desc.append("实际收入 ¥" + info.actualIncome)
            desc.append("   ")
            // The refund is converted from fen to yuan, with null treated as 0. actualIncome is
            // appended unformatted.
            desc.append("退款金额 ¥" + PriceFormatUtils.formatFenToYuan(info.totalRefundAmount ?: 0L))
            desc.append("   ")
        } else {
            desc.append("实际收入 *")
            desc.append("   ")
            desc.append("退款金额 *")
            desc.append("   ")
        }

        // The helper count is left out when it is missing or -1. A count of 0 is still shown.
        val ixviLinCount = info.alreadyIxviLinCount?.toInt()
        if (ixviLinCount != null && ixviLinCount != -1) {
            desc.append("帮卖${ixviLinCount}人")
        }
        // This newline is always added, so line two starts cleanly even when the helper count is
        // omitted.
        desc.append("\n")

        // Sign-up activities (type 1) read "报名" and all others read "跟团", in both the participate
        // and cancel counts.
        val isSignUp = info.subActivityType == 1
        val followText = if (isSignUp) "报名" else "跟团"
        desc.append("已" + followText + " " + info.participateCount + "人次")
        desc.append("   ")
        desc.append("取消" + followText + " " + info.cancelCount + "人次")
        desc.append("   ")
        desc.append("浏览 " + info.pageViewCount + "人")

        // 第三行：提醒补货
        val remindReplenish = info.totalGoodsReplenishRemind?.toLong()
        // The third line is added only for a positive reminder count, so zero or null leaves a
        // two-line text.
        if (remindReplenish != null && remindReplenish > 0) {
            desc.append("\n")
            desc.append("提醒补货 ${remindReplenish}人次")
        }
        bindingView.setDesc(desc.toString())

        // Each handler passes its own ClickId together with the same data, so the item-child
        // listener can tell which part was tapped.
        bindingView.setOnContentClick(ClickCallbacks.of { holder, view ->
            holder.performItemChildClick(view, ClickId.item_content, data)
        })

        bindingView.setOnMoreClick(ClickCallbacks.of { holder, view ->
            holder.performItemChildClick(view, ClickId.item_more, data)
        })

        bindingView.setOnShareClick(ClickCallbacks.of { holder, view ->
            holder.performItemChildClick(view, ClickId.item_share, data)
        })
    }

    /**
     * Builds the promo tag row in a fixed order: red packet, new-user coupon, discount-map
     * entries, quantity rules, then activity tags.
     */
    fun addTags(bindingView: BindingView, info: KttActivityInfo) {
        val resources = AppContext.getContext().resources
        val tagList = mutableListOf<TagItem>()

        val rules = info.promoInfo?.discountInfoMap?.mapNotNull { it.value }

        //红包
        if (info.redPacketGroup == true) {
            val activityTag = resources.getDrawable(DrawableRes.tag_suprice_red_packet)
            // The red-packet tag text is four spaces with colour 0, so what shows comes from the
            // drawable.
            val unusedText = "    "
            tagList.add(TagItem(unusedText, 0, activityTag))
        }

        //新人立减
        info.mallCouponEventVo?.couponAmountDesc?.let {
            Log.i(TAG, "新人立减${it}")
            val unusedText = "新人立减$it"
            val activityTag = ResourceUtils.getDrawable(DrawableRes.shape_solid_ff6722_r_2)
            tagList.add(TagItem(unusedText, Color.WHITE, activityTag))
        }

        // promo info
        info.promoInfo?.discountInfoMap?.let { map ->
            val items = mutableListOf<DiscountInfo>()
            // Every list in the discount map is flattened into one list in the map's iteration
            // order. Each entry then becomes an orange, bordered tag.
            map.onEach {
                items.addAll(it.value)
            }
            items.onEach {
                val unusedText = "${it.discountDesc}"
                val activityTag = resources.getDrawable(DrawableRes.shape_border_80ff6722_r_2)
                tagList.add(TagItem(unusedText, colorOrange, activityTag))
            }
        }

        // quantity info
        info.quantityDiscountInfo?.ruleList?.onEach {
            val unusedText = "${it.discountDesc}"
            val activityTag = resources.getDrawable(DrawableRes.shape_border_80ff6722_r_2)
            tagList.add(TagItem(unusedText, colorOrange, activityTag))
        }

        info.activityTagVo?.let {
            // Activity tags use white text on the solid orange shape, the same as the new-user
            // coupon tag.
            it.tagShowVolist?.onEach {
                val unusedText = "${it.desc}"
                val activityTag = resources.getDrawable(DrawableRes.shape_solid_ff6722_r_2)
                tagList.add(TagItem(unusedText, Color.WHITE, activityTag))
            }
        }

        bindingView.setPromoTags(tagList)
    }

    /**
     * Statuses -10 and -5 show in orange and 20 and 30 in gray. Every other value, including a
     * null status read as 0, shows in green.
     */
    fun bindStatusText(bindingView: BindingView, info: KttActivityInfo) {
        val resources = AppContext.getContext().resources

        when {
            (info.status ?: 0) == -10 -> {
                bindingView.setStatus(resources.getString(StringRes.status_minus_10), colorOrange)
            }
            (info.status ?: 0) == -5 -> {
                bindingView.setStatus(resources.getString(StringRes.status_minus_5), colorOrange)
            }
            (info.status ?: 0) == 20 -> {
                bindingView.setStatus(resources.getString(StringRes.status_20), colorGray)
            }
            (info.status ?: 0) == 30 -> {
                bindingView.setStatus(resources.getString(StringRes.status_30), colorGray)
            }
            else -> {
                if (info.subActivityType == 2) {
                    // Only drawStatus 0 means not drawn. A null or any other value shows the drawn
                    // text.
                    if (info.drawStatus == 0) {
                        bindingView.setStatus(resources.getString(StringRes.lottery_not_drawn), colorGreen)
                    } else {
                        bindingView.setStatus(resources.getString(StringRes.lottery_drawn), colorGreen)
                    }
                } else {
                    // For example, status 10 with subActivityType 1 shows "正在" plus the helper's
                    // type name plus "中", in green.
                    val activityTypeName = KttGroupBuyHelper.getActivityTypeName(info.subActivityType)
                    bindingView.setStatus("正在${activityTypeName}中", colorGreen)
                }
            }
        }
    }

    /**
     * Tags are added in this order: hidden, share restriction, helper state, free pricing,
     * commission, then related material.
     */
    fun bindExtraTags(bindingView: BindingView, info: KttActivityInfo) {
        val resources = AppContext.getContext().resources
        val tagList = mutableListOf<TagItem>()
        if (info.isShow == false) {
            val activityTag = resources.getDrawable(DrawableRes.trans_40_r2_stroke_0_5)
            tagList.add(TagItem("已隐藏", colorDarkGray, activityTag))
        }
        if (info.isShare == 0) {
            val activityTag = resources.getDrawable(DrawableRes.trans_40_r2_stroke_0_5)
            tagList.add(TagItem("仅发布者可转发", colorDarkGray, activityTag))
        }

        val activityType = info.activityType
        // Types 2 and 4 take the commission range from the goods. Type 3 takes it from the
        // highest-paying activity. Any other type adds no helper tag and leaves ixviLinDesc null,
        // so the commission tag is skipped.
        val enabledIxviLin = activityType == 2 || activityType == 4
        val ixviLinInProgress = activityType == 3

        var ixviLinDesc: String? = null
        when {
            enabledIxviLin -> {
                val activityTag = resources.getDrawable(DrawableRes.green_stroke_0_5_r_2)
                tagList.add(TagItem("已开启帮卖", colorGreen, activityTag))
                ixviLinDesc = KttGroupBuyHelper.formatCommissionRange(
                    info.goodsMinCommissionPrice, info.goodsMaxCommissionPrice
                )
            }
            ixviLinInProgress -> {
                val activityTag = resources.getDrawable(DrawableRes.green_stroke_0_5_r_2)
                tagList.add(TagItem("正在帮卖", colorGreen, activityTag))
                ixviLinDesc = KttGroupBuyHelper.formatCommissionRange(
                    info.goodsMinCommissionPriceFromHighestAct, info.goodsMaxCommissionPriceFromHighestAct
                )
            }
        }

        // Supply type 2 in the list marks free pricing; a null list adds nothing.
        if (info.supplyTypeList?.contains(2) == true) {
            val activityTag = resources.getDrawable(DrawableRes.bg_solid_07c160_r_2)
            tagList.add(TagItem("自由定价", Color.WHITE, activityTag))
            Log.d(TAG, "add free price")
        }

        // The commission tag is added after the free-pricing tag so that it follows it in the row.
        ixviLinDesc?.let {
            Log.i(TAG, "¥佣金${it}")
            val unusedText = "¥佣金$it"
            val activityTag = resources.getDrawable(DrawableRes.bg_solid_07c160_r_2)

            tagList.add(TagItem(unusedText, Color.WHITE, activityTag))
        }

        info.activityTagVo?.let {
            it.relatedMmpMoments?.let { info ->
                val desc = info.desc ?: "素材"
                val activityTag = resources.getDrawable(DrawableRes.green_stroke_0_5_r_2)
                tagList.add(TagItem(desc, colorGreen, activityTag))
                Log.d(TAG, "add purchase rate ")
            }
        }

        bindingView.setExtraTags(tagList)
    }

}
