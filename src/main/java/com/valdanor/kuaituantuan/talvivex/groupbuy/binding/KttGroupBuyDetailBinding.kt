/*
 * Fills the group-buy detail list item from a `QueryActivityFeedsRsp`: title, poster, price range,
 * material count, status, pictures, relative time and counters. A tap on the item is routed
 * through the holder as an `activity_header_click` child click carrying the whole response. Price
 * and time formatting go through `gHelper`, which must be set by injection or `setHelper` before
 * `bindData`, or the `lateinit` access throws. Missing fields fall back to 0, empty text or null
 * instead of failing.
 */
package com.valdanor.kuaituantuan.talvivex.groupbuy.binding

import ah.ItemGroupBuyDetailBinding
import android.view.View
import com.xm.kuaituantuan.groupbuy_common.group_buy.GroupBuyActivityStatus
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsRsp
import com.valdanor.kuaituantuan.talvivex.R
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import fi.ClickCallbacks
import hk.BaseBinding
import groupbuy.GroupBuyHelper
import me.ele.lancet.base.annotations.Inject

@ItemBindClass(collectionTag = "ktt_default")
open class KttGroupBuyDetailBinding : BaseBinding<ItemGroupBuyDetailBinding, QueryActivityFeedsRsp>() {


    @Inject
    lateinit var gHelper: GroupBuyHelper

    init {
        EmptyTip.inject(this)
    }

    override fun bindData(binding: ItemGroupBuyDetailBinding, item: QueryActivityFeedsRsp) {
        val act = item.activityInfo
        val userInfo = item.userInfo
        binding.setDesc(act?.activityTitle)
        binding.setNickName(userInfo?.nickName)
        binding.setAvatar(userInfo?.avatar)
        // Null min or max prices are passed to the helper unchanged, and the result always gets
        // the `¥` prefix.
        binding.setPrice("¥" + gHelper.formatPriceRange(act?.goodsMinPrice, act?.goodsMaxPrice))
        val hasMat = (act?.momentsIdList?.isNotEmpty() == true)
        // For example, 3 moment ids give "3条素材"; a null or empty list gives "无素材".
        binding.setTag(if (hasMat) "${act?.momentsIdList?.size}条素材" else "无素材")

        // A missing status is looked up as 0.
        val status = act?.activityStatus ?: 0
        binding.setStatus(GroupBuyActivityStatus.getString(status))
        // Null picture entries and entries without a url are dropped; a null list stays null.
        val goodsPic = act?.goodsPicList?.mapNotNull { it?.picUrl }
        binding.setPics(goodsPic)
        // A missing or non-numeric `createdTime` skips the helper and shows empty text.
        val timestamp = act?.createdTime?.toLongOrNull()?.let { gHelper.formatRelativeTime(it) + "发布" }
        binding.setTime(timestamp ?: "")
        val visitCount = act?.visitCount ?: 0
        binding.setVisitText("${visitCount}人看过")
        val participateCount = act?.participateCount ?: 0
        binding.setParticipateText("${participateCount}人跟团")
        binding.setOnItemClick(ClickCallbacks.create { itemView: BaseRecyclerViewHolder, view: View ->
            itemView.performItemChildClick(
                view,
                R.id.activity_header_click,
                item
            )
        })
    }

    private fun clearState() {

    }

    companion object {
        @JvmStatic
        fun resetInstance(instance: KttGroupBuyDetailBinding) {
            instance.clearState()
        }

        /**
         * Assigns the helper directly, as an alternative to injection.
         */
        @JvmStatic
        fun setHelper(b: KttGroupBuyDetailBinding, h: GroupBuyHelper) {
            b.gHelper = h;
        }
    }

}
