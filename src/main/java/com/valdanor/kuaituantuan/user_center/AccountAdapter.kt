/*
 * Shows account entries in a RecyclerView and reports taps back through a ResultCallback. setData
 * replaces the whole list and redraws every row. Each row is drawn by AccountViewHolder, and a
 * click sends result code 1 with the row index in a Bundle.
 */
package com.valdanor.kuaituantuan.user_center

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import com.valdanor.kuaituantuan.data.bean.OwnerAccountItemInfo

class AccountAdapter(private val context: Context, private val callback: ResultCallback<Bundle>) :
    RecyclerView.Adapter<AccountViewHolder>() {
    /**
     * The adapter owns this list. setData copies elements into it, so changes to the caller's list
     * show only after another setData call.
     */
    private val accounts: ArrayList<OwnerAccountItemInfo> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return AccountViewHolder(
            LayoutInflater.from(context).inflate(R.layout.account_chosen_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return accounts.size
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val accountInfo = accounts[position]
        holder.bind(context, accountInfo)
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            // Receivers read the tapped index from the "account_position" key.
            bundle.putInt("account_position", position)
            callback.onResult(1, bundle)
        }
    }

    fun setData(accounts: List<OwnerAccountItemInfo>) {
        this.accounts.clear()
        this.accounts.addAll(accounts)
        notifyDataSetChanged()
    }
}
