/*
 * Backs a RecyclerView of group members, each inflated from group_manager_item into a
 * GroupMemberViewHolder. refreshData replaces the whole list and redraws every row, and the two
 * listener fields are handed to each holder as it is created.
 */
package com.valdanor.kuaituantuan.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.uikit.widget.holder.OnAnchorClickListener
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.data.service.KttGroupMember

class MemberAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val members: MutableList<KttGroupMember> = mutableListOf()

    /**
     * Both listeners are read only in onCreateViewHolder, so set them before the list first lays
     * out; reassigning later leaves existing holders with the old listeners.
     */
    var itemClickListener: OnClickListener<KttGroupMember>? = null
    var anchorClickListener: OnAnchorClickListener<KttGroupMember>? = null
    override fun getItemCount(): Int = members.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is  GroupMemberViewHolder){
            val member = members[position]
            holder.bindData(member)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.group_manager_item, parent, false)
        val holder = GroupMemberViewHolder(inflate)
        holder.setOnClickListener( itemClickListener)
        holder.setAnchorClickListener(anchorClickListener)
        return holder
    }

    fun refreshData(data: MutableList<KttGroupMember>) {
        members.clear()
        // The items are copied in, so later edits to the caller's list do not show until
        // refreshData runs again.
        members.addAll(data)
        notifyDataSetChanged()
    }
}
