/*
 * Binds one activity row: a cover image, a title, a status label, a price and an action button.
 * The action button forwards a click to the adapter's ResultReceiver as result code 5, with the
 * row's position. The status label is picked by checking activityStatus or status against a fixed
 * list of codes. A null item falls through to the generic label.
 */
package com.valdanor.kuaituantuan.chat_order

import android.os.ResultReceiver
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.data.service.ChatActivityItem
import com.valdanor.pinduoduo.glide.GlideUtils

class ChatActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val coverImage: RoundImageView = itemView.findViewById(R.id.rivCover)
    private val titleView: TextView = itemView.findViewById(R.id.tvTitle)
    private val statusView: TextView = itemView.findViewById(R.id.tvStatus)
    private val priceView: TextView = itemView.findViewById(R.id.tvPrice)
    private val actionView: TextView = itemView.findViewById(R.id.tvAction)

    fun bind(
        itemDataSet: ChatActivityItem?,
        curItemPosition: Int,
        receiver: ResultReceiver?
    ) {
        GlideUtils.with(coverImage.context).load(itemDataSet?.thumbUrl)
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(coverImage)
        titleView.text = itemDataSet?.activityInfo?.title ?: ""

        statusView.text = AppContextHolder.getContext().getString(
            when {
                // Branches are tried in order, and either field can match. With activityStatus 30
                // and status 1, this first branch wins and shows the not-yet-published label. A
                // null item or a null activityInfo fails every test and reaches else.
                itemDataSet?.activityInfo?.activityStatus == 1 || itemDataSet?.activityInfo?.status == 1 -> {
                    //未开始
                    R.string.activity_not_publish_yet
                }
                itemDataSet?.activityInfo?.activityStatus == 20 || itemDataSet?.activityInfo?.status == 20 -> {
                    //进行中
                    R.string.activity_processing
                }
                itemDataSet?.activityInfo?.activityStatus == 30 || itemDataSet?.activityInfo?.status == 30 -> {
                    //已结束
                    R.string.activity_end
                }
                itemDataSet?.activityInfo?.activityStatus == -10 || itemDataSet?.activityInfo?.status == -10 -> {
                    //已失效
                    R.string.activity_invalid
                }
                itemDataSet?.activityInfo?.activityStatus == -5 || itemDataSet?.activityInfo?.status == -5 -> {
                    //已下架
                    R.string.activity_off_shelves
                }
                else -> {
                    R.string.activity_status_other
                }
            }
        )
        // A null priceStr is assigned as is, not replaced with an empty string.
        priceView.text = itemDataSet?.priceStr
        // The listener is replaced on every bind, so it sends the position captured at the latest
        // bind.
        actionView.setOnClickListener {
            onActionClick(receiver, curItemPosition, it)
        }
    }

    companion object {
        /**
         * Kept in the companion so it needs no holder instance. Does nothing when the receiver is
         * null.
         */
        fun onActionClick(
            receiver: ResultReceiver?,
            curItemPosition: Int,
            it: View?
        ) {
            receiver?.send(
                5,
                bundleOf(
                    "cur_item_position" to curItemPosition
                )
            )
        }
    }
}
