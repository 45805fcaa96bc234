/*
 * Shows share records as rows inflated from item_share_record, each with an avatar loaded at
 * quarter-screen CDN size, a name and a relative time. The adapter reads only its own recordList,
 * which setData replaces as a whole before redrawing every row.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.data.service.ShareRecord
import com.valdanor.pinduoduo.glide.GlideUtils

class ShareRecordAdapter(val context: Context): RecyclerView.Adapter<FollowViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder. Because it is public, changing it
     * directly skips the notifyDataSetChanged call that setData makes.
     */
    val recordList = ArrayList<ShareRecord>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowViewHolder {
        val view = LayoutInflater.from(context).inflate(LayoutRes2.item_share_record, parent, false)
        return FollowViewHolder(view)
    }

    override fun onBindViewHolder(holder: FollowViewHolder, position: Int) {
        val data = recordList[position]
        GlideUtils.with(context)
            .load(data.avatar)
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
            .into(holder.avatarView)
        holder.name.text = data.name
        holder.subtitleView.text = TalviVexCommon.formatRelativeTime(context, data.time)
    }

    override fun getItemCount(): Int {
        return recordList.size
    }

    /**
     * The list is copied into recordList, so later changes to the caller's list do not reach the
     * adapter. An empty list clears every row.
     */
    fun setData(data: List<ShareRecord>) {
        recordList.clear()
        recordList.addAll(data)
        notifyDataSetChanged()
    }

}
