package com.xm.kuaituantuan.groupbuy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.pinduoduo.glide.GlideUtils
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import fi.FeedsHolder

/**
 * Row of one group buy (layout gb_feeds_group_buy_row): cover, title, owner, price, benefit and
 * the help-sell button. Taps go to the list's event listener with the row's item: the row under
 * [rowEventId], the owner under [ownerEventId], the button under [helpSellEventId] while the
 * help-sell copy can be made (status 1) and under [shareEventId] once it exists (status 2; no tap
 * when 0). [rank] gives a ranking place to show before the title.
 */
class GroupBuyRowHolder(
    parent: ViewGroup,
    private val activity: (Any) -> KttActivityInfo,
    private val rank: ((Any) -> Int)? = null,
    private val rowEventId: Int,
    private val helpSellEventId: Int,
    private val shareEventId: Int,
    private val ownerEventId: Int
) : FeedsHolder(LayoutInflater.from(parent.context).inflate(R.layout.gb_feeds_group_buy_row, parent, false)) {

    private val cover: ImageView = contentView.findViewById(R.id.gb_row_cover)
    private val rankText: TextView = contentView.findViewById(R.id.gb_row_rank)
    private val title: TextView = contentView.findViewById(R.id.gb_row_title)
    private val owner: TextView = contentView.findViewById(R.id.gb_row_owner)
    private val price: TextView = contentView.findViewById(R.id.gb_row_price)
    private val benefit: TextView = contentView.findViewById(R.id.gb_row_benefit)
    private val helpSell: TextView = contentView.findViewById(R.id.gb_row_help_sell)

    private fun send(view: View, eventId: Int, data: Any) {
        adapter?.dispatchChildEvent(this, view, eventId, data)
    }

    override fun bind(data: Any) {
        val info = activity(data)
        val place = rank?.invoke(data)
        if (place != null) {
            rankText.visible()
            rankText.text = place.toString()
        } else {
            rankText.gone()
        }
        title.text = info.activityTitle ?: info.title
        owner.text = info.ownerName
        price.text = "¥" + KttGroupBuyHelper.formatPriceRange(info.goodsMinPrice, info.goodsMaxPrice)
        if (info.benefit.isNullOrEmpty()) benefit.gone() else {
            benefit.visible()
            benefit.text = info.benefit
        }
        val coverUrl = info.goodsPicList?.firstOrNull()?.picUrl
        GlideUtils.with(contentView.context).load(coverUrl).into(cover)

        contentView.setOnClickListener { send(it, rowEventId, data) }
        owner.setOnClickListener { send(it, ownerEventId, data) }
        when (info.ixviLinCopyActivity?.status) {
            1 -> {
                helpSell.visible()
                helpSell.isSelected = false
                helpSell.setText(R.string.gb_row_one_key_help_sell)
                helpSell.setOnClickListener { send(it, helpSellEventId, data) }
            }
            2 -> {
                helpSell.visible()
                helpSell.isSelected = true
                helpSell.setText(R.string.gb_personal_help_sold_act)
                if (shareEventId != 0) {
                    helpSell.setOnClickListener { send(it, shareEventId, data) }
                } else {
                    helpSell.setOnClickListener(null)
                }
            }
            else -> {
                helpSell.gone()
                helpSell.setOnClickListener(null)
            }
        }
    }
}
