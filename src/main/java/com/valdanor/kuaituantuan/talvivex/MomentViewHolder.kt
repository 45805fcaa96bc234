package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.talvivex.ui.TalviVexTagsBinding
import com.google.android.flexbox.FlexboxLayout

/**
 * Row of the feeds list (feeds_flow_list_item): the poster, price rows, description, labels,
 * image grid, goods remark, group-buy block, times, inline operations and the skip row.
 */
class MomentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatarImage: ImageView = itemView.findViewById(R.id.feeds_item_avatar)
    val contentText: TextView = itemView.findViewById(R.id.feeds_item_name)
    val titleText: View = itemView.findViewById(R.id.feeds_item_user_tag)
    val moreView: View = itemView.findViewById(R.id.feeds_item_source)
    val shareView: View = itemView.findViewById(R.id.feeds_item_report)
    val commentView: View = itemView.findViewById(R.id.feeds_item_price_row)
    val timeText: TextView = itemView.findViewById(R.id.feeds_item_price)
    val likeCountText: TextView = itemView.findViewById(R.id.feeds_item_price_type)
    val likeView: View = itemView.findViewById(R.id.feeds_item_cost_row)
    val locationText: TextView = itemView.findViewById(R.id.tv_cost_range)
    val tagLayout: View = itemView.findViewById(R.id.feeds_item_desc_layout)
    val authorText: TextView = itemView.findViewById(R.id.feeds_item_desc)
    val dateText: TextView = itemView.findViewById(R.id.feeds_item_desc_toggle)
    val labelsWrap: FlexboxLayout = itemView.findViewById(R.id.feeds_item_labels)
    val imgContainer: FlexboxLayout = itemView.findViewById(R.id.feeds_item_images)
    val extraInfo: TextView = itemView.findViewById(R.id.feeds_item_goods_info)
    val binding: TalviVexTagsBinding = TalviVexTagsBinding.bind(itemView.findViewById(R.id.feeds_item_activity))
    val time2: TextView = itemView.findViewById(R.id.feeds_item_publish_time)
    val visibilityText2: TextView = itemView.findViewById(R.id.feeds_item_visibility)
    val lastShareTime2: TextView = itemView.findViewById(R.id.feeds_item_share_time)
    val llFeedsOptContainer: LinearLayout = itemView.findViewById(R.id.feeds_item_opts)
    val bottomView: View = itemView.findViewById(R.id.feeds_item_opt_more)
    val seeMoreView: View = itemView.findViewById(R.id.skip_layout)
    val dividerLineView: View = itemView.findViewById(R.id.feeds_item_spacing)

    /**
     * The row's operations in display order; the first ones are shown inline and the rest are
     * reached through bottomView.
     */
    val optIds: Array<Int> = arrayOf(
        FeedsOperateType.SHARE.value,
        FeedsOperateType.EDIT.value,
        FeedsOperateType.SAVE.value,
        FeedsOperateType.TRANSFER.value,
        FeedsOperateType.REFRESH.value,
        FeedsOperateType.TOP.value,
        FeedsOperateType.DELIST.value,
        FeedsOperateType.REMOVE.value
    )
}
