/*
 * Fills a RankingListViewHolder from a RankingGroupBuyItem. It sets the owner avatar and name, a
 * price range built from the min and max goods price, the first goods picture, sales, title, price
 * labels and an orange benefit text, plus two click targets reported as RANKING_ITEM and
 * RANKING_ITEM_SECOND. The help-sell button is chosen by the ixviLinCopyActivity status, and an
 * impression is logged only for statuses 1 and 2.
 */
package com.xm.kuaituantuan.groupbuy.binding

import android.graphics.Color
import android.view.View
import com.xm.kuaituantuan.groupbuy.RankingGroupBuyItem
import com.xm.kuaituantuan.groupbuy.TrackerHelper
import com.xm.kuaituantuan.groupbuy.TrackerIds
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import fi.ClickCallbacks
import hk.BaseBinding
import vb.RankingListViewHolder

@ItemBindClass(collectionTag = "ktt_default")
class RankingListGroupBuyDetailBinding : BaseBinding<RankingListViewHolder, RankingGroupBuyItem>() {

    /**
     * Parsed once when the class loads, not on each bind; six-digit hex strings come out fully
     * opaque.
     */
    companion object {
        private val colorOrange = Color.parseColor("#FF6722")
        private val colorGreen = Color.parseColor("#FF07C160")
        private val colorDarkGray = Color.parseColor("#58595B")
        private val colorGray = Color.parseColor("#9c9c9c")
    }

    override fun bindData(viewHolder: RankingListViewHolder, data: RankingGroupBuyItem) {
        // activityInfo is dereferenced without a null check here, so it must be non-null for every
        // item.
        val item = data.activityInfo
        val goodsSales = data.goodsSales
        viewHolder.setOwnerAvatar(item.ownerAvatar)
        viewHolder.setOwnerName(item.ownerName)
        viewHolder.setPrice(KttGroupBuyHelper.formatPriceRange(item.goodsMinPrice, item.goodsMaxPrice))
        // Null when the picture list is null or empty.
        viewHolder.setGoodsPic(item.goodsPicList?.firstOrNull())
        viewHolder.setGoodsSales(goodsSales)
        viewHolder.setActivityTitle(item.activityTitle)
        viewHolder.setPriceLabels(item.showLabelVo?.after_price_label_list)
        bindBenefit(viewHolder, item)
        viewHolder.setOnClick(ClickCallbacks.wrap { holder: BaseRecyclerViewHolder, clickView: View ->
            holder.performItemChildClick(
                clickView,
                TrackerIds.RANKING_ITEM,
                data
            )
        })
        viewHolder.setOnSecondClick(ClickCallbacks.wrap { holder: BaseRecyclerViewHolder, clickView: View ->
            holder.performItemChildClick(
                clickView,
                TrackerIds.RANKING_ITEM_SECOND,
                data
            )
        })

        // The page id is read on every bind, even when no impression is logged.
        val sellElement = TrackerHelper.getPageSn()
        // A null ixviLinCopyActivity or a null status falls into the else branch, as does any
        // status other than 1 or 2.
        when (item.ixviLinCopyActivity?.status) {
            1 -> {
                TrackerHelper.trackImpression(sellElement, 7788446, "", "")
                // When canShowOneKeyIxviLin() is false, the label is empty but the click handler
                // is still attached.
                viewHolder.setIxviLin(
                    if (item.canShowOneKeyIxviLin()) "一键帮卖" else "",
                    ClickCallbacks.wrap { holder: BaseRecyclerViewHolder, clickView: View ->
                        holder.performItemChildClick(clickView, TrackerIds.HELP_SELL, data)
                    }
                )
            }
            2 -> {
                TrackerHelper.trackImpression(sellElement, 7788446, "", "")
                viewHolder.setIxviLin("已帮卖", null)
            }

            else -> {
                // Clears both the label and the handler so a recycled holder shows no stale
                // help-sell state.
                viewHolder.setIxviLin(null, null)
            }
        }
    }

    private fun bindBenefit(viewHolder: RankingListViewHolder, item: KttActivityInfo) {
        // A null benefit is shown as an empty string, always in orange.
        viewHolder.setBenefit(item.benefit ?: "", colorOrange)
    }
}
