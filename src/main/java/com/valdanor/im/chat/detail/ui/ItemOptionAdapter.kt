/*
 * Shows customer roles as single-choice rows. setData replaces the whole list and redraws, and
 * each bound row shows its check mark only when its position equals selectedPos. A tap stores that
 * row's position, redraws every row so the old check mark clears, then reports the position to the
 * callback under key_choose_role_index with code 2022. selectedPos starts at -1, so no row is
 * checked until the first tap.
 */
package com.valdanor.im.chat.detail.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import com.valdanor.im.chat.R
import com.valdanor.kuaituantuan.data.service.CustomerRoleInfo

class ItemOptionAdapter(
    val context: Context,
    private val callback: ResultCallback<Bundle?>,
) : RecyclerView.Adapter<ItemViewHolder>() {

    private val data: ArrayList<CustomerRoleInfo> = arrayListOf()

    var selectedPos: Int = -1

    fun setData(accounts: List<CustomerRoleInfo>) {
        data.clear()
        data.addAll(accounts)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, i: Int) {
        // The click listener below captures this position at bind time, and notifyDataSetChanged
        // rebinds the rows, so each listener gets a fresh position.
        val pos = holder.adapterPosition
        holder.bindData(context, data[i], selectedPos == pos)
        holder.itemView.setOnClickListener {
            selectedPos = pos
            notifyDataSetChanged()

            val bundle = Bundle()
            bundle.putInt("key_choose_role_index", selectedPos)
            callback.onResult(
                2022, bundle
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.chat_customer_role_chosen_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
