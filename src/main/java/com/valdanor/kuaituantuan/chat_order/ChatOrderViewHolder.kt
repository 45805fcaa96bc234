/*
 * Binds one order row: the title, and one inflated sub-row per sub-order. Only the first sub-row
 * shows until the status area is tapped. The check, copy and send buttons report result codes 1, 2
 * and 3 to the ResultReceiver, each carrying cur_item_position. The divider style depends on
 * whether the row is the final data row.
 */
package com.valdanor.kuaituantuan.chat_order

import android.annotation.SuppressLint
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.data.service.ChatOrderItem
import com.valdanor.pinduoduo.glide.GlideUtils

/**
 *    履约单
 */
class ChatOrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.title_tv)
    private val dateView: TextView = itemView.findViewById(R.id.date_tv)
    private val subOrderLayout: View = itemView.findViewById(R.id.sub_order_layout)
    private val subOrderContainer: LinearLayout = itemView.findViewById(R.id.sub_order_container)
    private val operateLayout: View = itemView.findViewById(R.id.sub_order_operate_layout)
    private val statusLayout: View = itemView.findViewById(R.id.statusLayout)
    private val showStatusText = itemView.findViewById<TextView>(R.id.sub_order_show_status_tv)
    private val showStatusImage = itemView.findViewById<ImageView>(R.id.sub_order_show_status_img)
    private val checkOrderButton: View = itemView.findViewById(R.id.check_order_btn)
    private val copyOrderButton: View = itemView.findViewById(R.id.copy_order_btn)
    private val sendOrderButton: View = itemView.findViewById(R.id.send_order_btn)
    private val bottomSplitLine: View = itemView.findViewById(R.id.bottom_split_line)
    private val splitBlankView: View = itemView.findViewById(R.id.split_blank_view)

    @SuppressLint("SetTextI18n")
    fun bind(
        curItemPosition: Int,
        orderItem: ChatOrderItem,
        receiver: ResultReceiver?,
        isLastItem: Boolean
    ) {
        // Local to this bind call and captured by the toggle listener. Every rebind therefore
        // starts collapsed.
        var showAllSubOrder = false
        showStatusText.text = AppContextHolder.getContext().getString(R.string.chat_order_not_show_all)
        showStatusImage.setImageResource(R.drawable.ic_sub_order_collapsed)
        titleView.text = orderItem.activityTitle
        val subOrderItemLayoutList = ArrayList<View>()
        // Recycled holders keep their old sub-rows, so the container is emptied before new ones
        // are added.
        subOrderContainer.removeAllViews()
        // A null subOrderList adds no sub-rows, which hides the whole sub-order layout below.
        orderItem.subOrderList?.forEachIndexed { index, subOrderItem ->
            val subOrderItemLayout = LayoutInflater.from(subOrderContainer.context).inflate(
                R.layout.layout_chat_order_sub_item,
                null
            )
            val rivCover = subOrderItemLayout.findViewById<RoundImageView>(R.id.rivGoodsCover)
            subOrderItem.thumbUrl?.let {
                GlideUtils.with(subOrderContainer.context).load(it)
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(rivCover)
            }
            subOrderItemLayout.findViewById<TextView>(R.id.tvGoodsName).text = subOrderItem.goodsName ?: ""
            val tvSpec = subOrderItemLayout.findViewById<TextView>(R.id.tvSpec)
            // Hidden for both a null and an empty spec.
            if (subOrderItem.spec.isNullOrEmpty()) {
                tvSpec.visibility = View.GONE
            } else {
                tvSpec.visibility = View.VISIBLE
                tvSpec.text = "规格: ${subOrderItem.spec}"
            }
            // A null goodsPrice is passed to the formatter as 0L.
            subOrderItemLayout.findViewById<TextView>(R.id.tvGoodsPrice)
                .text = "¥${PriceFormatUtils.formatFenToYuanPlain(subOrderItem.goodsPrice ?: 0L)}"
            subOrderItemLayout.findViewById<TextView>(R.id.tvSubOrderCount).text =
                "+" + subOrderItem.goodsNumber + "件"
            // Starts collapsed: only index 0 is visible.
            subOrderItemLayout.visibility = if (index == 0) View.VISIBLE else View.GONE
            subOrderItemLayoutList.add(subOrderItemLayout)
            subOrderContainer.addView(subOrderItemLayout)
        }
        // The expand control only matters with two or more sub-rows. With exactly 1 sub-row, the
        // sub-order area shows but the control is hidden.
        if (subOrderItemLayoutList.size > 0) {
            subOrderLayout.visibility = View.VISIBLE
            if (subOrderItemLayoutList.size > 1) {
                operateLayout.visibility = View.VISIBLE
            } else {
                operateLayout.visibility = View.GONE
            }
        } else {
            subOrderLayout.visibility = View.GONE
            operateLayout.visibility = View.GONE
        }
        // Each tap flips the state. Example: with 3 sub-rows, the first tap shows all three and
        // the next tap leaves only the first.
        statusLayout.setOnClickListener {
            showAllSubOrder = !showAllSubOrder
            subOrderItemLayoutList.forEachIndexed { index, view ->
                view.visibility = if (index == 0 || (showAllSubOrder && index > 0)) View.VISIBLE else View.GONE
            }
            showStatusText.text = AppContextHolder.getContext()
                .getString(if (showAllSubOrder) R.string.chat_order_show_all else R.string.chat_order_not_show_all)
            showStatusImage.setImageResource(
                if (showAllSubOrder) R.drawable.ic_sub_order_expanded
                else R.drawable.ic_sub_order_collapsed
            )
        }
        // 查看订单
        checkOrderButton.setOnClickListener {
            // Returns early when ClickThrottle.isWithinGap(800) reports true. No message is sent
            // then.
            if (ClickThrottle.isWithinGap(800)) return@setOnClickListener
            receiver?.send(
                1,
                bundleOf(
                    "cur_item_position" to curItemPosition
                )
            )
        }
        // 复制订单
        copyOrderButton.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)) return@setOnClickListener
            receiver?.send(
                2,
                bundleOf(
                    "cur_item_position" to curItemPosition
                )
            )
        }
        // 发起对话
        sendOrderButton.setOnClickListener {
            if (ClickThrottle.isWithinGap(800)) return@setOnClickListener
            receiver?.send(
                3,
                bundleOf(
                    "cur_item_position" to curItemPosition
                )
            )
        }

        // 最后一项显示底部分割线，否则显示空白分隔
        bottomSplitLine.visibility = if (isLastItem) View.VISIBLE else View.GONE
        splitBlankView.visibility = if (isLastItem) View.GONE else View.VISIBLE
    }
}
