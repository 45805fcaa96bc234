/*
 * Binds one group-buy activity (an ActivityData wrapping a KttActivityInfo) onto a DetailHolder
 * row: owner, price range, title, time, counts, pictures, labels, status text and buttons.
 * bindData pushes every view value and wires click callbacks that forward to performItemChildClick
 * with a ClickId and the same data, so a listener elsewhere handles each click. bindStatusText
 * picks the status line and colour. bindItemChildren runs after the base binding and raises click
 * ids with no user tap. homeApi is filled by the injector in init and is read only when an
 * exposure is reported.
 */
package com.xm.kuaituantuan.groupbuy.binding

import android.graphics.Color
import android.view.View
import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.groupbuy.ActivityData
import com.xm.kuaituantuan.groupbuy.ClickId
import com.xm.kuaituantuan.groupbuy.IxviLinReporter
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import fi.ClickCallbacks
import hk.BaseBinding
import ih.HomeApi
import me.ele.lancet.base.annotations.Inject
import appcontext.AppContext
import vb.DetailHolder

@ItemBindClass(collectionTag = "ktt_default")
open class GroupBuyDetailBinding constructor(): BaseBinding<DetailHolder, ActivityData>() {
    /**
     * Read only at the exposure report in bindData; if the injector has not set it by then, Kotlin
     * throws on access.
     */
    @Inject
    lateinit var homeApi:HomeApi

    companion object {
        @JvmField
        val ORANGE_COLOR = Color.parseColor("#FF6722")
        @JvmField
        val GREEN_COLOR = Color.parseColor("#FF07C160")
        @JvmField
        val DARK_GRAY_COLOR = Color.parseColor("#58595B")
        @JvmField
        val GRAY_COLOR = Color.parseColor("#9c9c9c")
    }

    
    /**
     * Runs on every construction, so each instance is injected before any bind call can reach
     * homeApi.
     */
    init {
        BindingInjector.inject(this)
    }

    override fun bindData(viewHolder: DetailHolder, data: ActivityData) {
        val kttActivityInfo = data.activityInfo
        viewHolder.setOwnerAvatar(kttActivityInfo.ownerAvatar)
        viewHolder.setOwnerName(kttActivityInfo.ownerName)
        val helper = KttGroupBuyHelper
        // Only the min and max goods prices are passed; the helper turns them into the single
        // price text.
        viewHolder.setPrice(helper.calcTuanDiscountPrice(kttActivityInfo.goodsMinPrice, kttActivityInfo.goodsMaxPrice))
        viewHolder.setActivityTitle(kttActivityInfo.activityTitle, data.isTitleHighlighted)
        // A missing or non-numeric createdTime, such as "abc", makes toLongOrNull give null, and
        // the text becomes "" rather than throwing.
        viewHolder.setPublishedTime(kttActivityInfo.createdTime?.toLongOrNull()?.let { helper.translateTimestampToTimeInterval(it) + "发布" } ?: "")
        // A null or zero count passes null to the holder instead of "0人查看"; for example,
        // visitCount null becomes 0, which fails the > 0 test.
        viewHolder.setVisitText(if ((kttActivityInfo.visitCount ?: 0) > 0) {
            helper.convertVisitText(kttActivityInfo.visitCount ?: 0) + "人查看"
        } else {
            null
        })
        viewHolder.setParticipateText(if ((kttActivityInfo.participateCount ?: 0) > 0) {
            helper.convertVisitText(kttActivityInfo.participateCount ?: 0) + "人跟团"
        } else {
            null
        })

        viewHolder.setGoodsPicList(kttActivityInfo.goodsPicList)

        PLog.d("GroupBuy.DetailItem", "ktt feed over label\n${kttActivityInfo.showLabelVo?.over_price_label_list}")
        viewHolder.setOverPriceLabels(kttActivityInfo.showLabelVo?.over_price_label_list)

        PLog.d("GroupBuy.DetailItem", "ktt feed after label\n${kttActivityInfo.showLabelVo?.after_price_label_list}")
        viewHolder.setAfterPriceLabels(kttActivityInfo.showLabelVo?.after_price_label_list)

        bindStatusText(viewHolder, kttActivityInfo)

        // Each wrapped lambda captures this bind's data, so a click reports the item shown at bind
        // time together with its ClickId.
        viewHolder.setOnOwnerClick(ClickCallbacks.wrap { holder: BaseRecyclerViewHolder, clickView: View ->
            holder.performItemChildClick(clickView, ClickId.ownerClick, data)
        })

        viewHolder.setOnTitleClick(ClickCallbacks.wrap { holder: BaseRecyclerViewHolder, view: View ->
            holder.performItemChildClick(view, ClickId.titleClick, data)
        })

        viewHolder.setOnPriceClick(ClickCallbacks.wrap { holder: BaseRecyclerViewHolder, view: View ->
            holder.performItemChildClick(view, ClickId.priceClick, data)
        })

        // This report depends only on canShowEditToIxviLin, so it fires again on every rebind of a
        // qualifying item.
        if (data.activityInfo.canShowEditToIxviLin()) {
            IxviLinReporter.expPrTrConvert(homeApi.homePageId, 7620477, data.activityInfo.activityNo)
        }
        viewHolder.setEditVisible(data.activityInfo.canShowEditToIxviLin())
        // Passing null clears any create callback left from an earlier item, because holders are
        // reused.
        if (data.isShareable) {
            viewHolder.setOnCreateClick(ClickCallbacks.wrap { holder: BaseRecyclerViewHolder, clickView: View ->
                holder.performItemChildClick(clickView, ClickId.createClick, data)
            })
        } else {
            viewHolder.setOnCreateClick(null)
        }
        when (kttActivityInfo.ixviLinCopyActivity?.status) {
            1 -> {
                // With status 1, the label is "" when canShowOneKeyIxviLin is false, yet the click
                // callback is still attached.
                viewHolder.setActionButton(
                    if (data.activityInfo.canShowOneKeyIxviLin()) "一键帮卖" else "",
                    false,
                    ClickCallbacks.wrap { h: BaseRecyclerViewHolder, v: View ->
                        h.performItemChildClick(v, ClickId.oneKeyIxviLinClick, data)
                    }
                )
            }
            2 -> {
                viewHolder.setActionButton("分享我的帮卖团", true, ClickCallbacks.wrap { h: BaseRecyclerViewHolder, v: View ->
                    h.performItemChildClick(v, ClickId.shareIxviLinClick, data)
                })
                viewHolder.setEditVisible(false)
            }
            else -> {
                // A null ixviLinCopyActivity or any other status clears the label, its flag and
                // the callback.
                viewHolder.setActionButton(null, null, null)
            }
        }
    }

    /**
     * The base binding runs first, so itemBind reaches listeners after the children are bound.
     */
    override fun bindItemChildren(holder: BaseRecyclerViewHolder?, data: ActivityData?) {
        super.bindItemChildren(holder, data)
        // This fires only when both canOneCreateIxviLin and status 2 hold. It is raised before
        // itemBind, which is raised on every call.
        if (data?.activityInfo?.canOneCreateIxviLin == true
            && data.activityInfo.ixviLinCopyActivity?.status == 2
        ) {
            holder?.performItemChildClick(holder.itemView, ClickId.oneCreateIxviLin, data)
        }
        holder?.performItemChildClick(holder.itemView, ClickId.itemBind, data)
    }

    /**
     * A fixed activityStatus has priority: -10 and -5 are shown in orange, and 20 and 30 in gray.
     * Any other value falls through to the help-sell count and then to the draw state, both in
     * green.
     */
    fun bindStatusText(holder: DetailHolder, kttActivityInfo: KttActivityInfo) {
        val res = AppContext.getContext().resources

        when (kttActivityInfo.activityStatus) {
            -10 -> {
                holder.setStatusText(
                    res.getString(StringRes.activityStatusMinus10),
                    ORANGE_COLOR
                )
            }
            -5 -> {
                holder.setStatusText(
                    res.getString(StringRes.activityStatusMinus5),
                    ORANGE_COLOR
                )
            }
            20 -> {
                holder.setStatusText(
                    res.getString(StringRes.activityStatus20),
                    GRAY_COLOR
                )
            }
            30 -> {
                holder.setStatusText(
                    res.getString(StringRes.activityStatus30),
                    GRAY_COLOR
                )
            }
            else -> {
                // Both the status and alreadyIxviLinCount must be positive. For example, status 2
                // with count 3 gives "3位团长正在帮卖，我已帮卖", while status 1 with count 0 falls through to
                // the sub-type check.
                if ((kttActivityInfo.ixviLinCopyActivity?.status ?: 0) > 0 && (kttActivityInfo.ixviLinCopyActivity?.alreadyIxviLinCount ?: 0) > 0) {
                    holder.setStatusText(
                        "${kttActivityInfo.ixviLinCopyActivity?.alreadyIxviLinCount}位团长正在帮卖" + if (kttActivityInfo.ixviLinCopyActivity?.status == 2) "，我已帮卖" else "",
                        GREEN_COLOR
                    )
                } else {
                    when (kttActivityInfo.subActivityType) {
                        2 -> {
                            // Any drawStatus other than 0, including negative values, selects the
                            // drawJoined string.
                            if (kttActivityInfo.drawStatus != 0) {
                                holder.setStatusText(
                                    res.getString(StringRes.drawJoined),
                                    GREEN_COLOR
                                )
                            } else {
                                holder.setStatusText(
                                    res.getString(StringRes.drawNotJoined),
                                    GREEN_COLOR
                                )
                            }
                        }
                        else -> {
                            // The text is set to "" rather than skipped, so a reused holder drops
                            // status text left from an earlier item.
                            holder.setStatusText(
                                "",
                                GREEN_COLOR
                            )
                        }
                    }

                }
            }
        }
    }

}
