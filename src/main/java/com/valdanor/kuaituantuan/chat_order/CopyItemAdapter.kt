/*
 * Shows a list of CopyItem rows, each with a checkbox and a label. It reports every checkbox
 * change to the optional resultReceiver with code 4 and the changed item under "choose_item".
 * setItems replaces the whole list and redraws it, and tapping a row toggles its checkbox, which
 * goes through the same listener.
 */
package com.valdanor.kuaituantuan.chat_order

import android.content.Context
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

class CopyItemAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<CopyItem>()
    var resultReceiver: ResultReceiver? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(ResLayout.copyInfoItem, parent, false)
        return CheckItemViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CheckItemViewHolder -> {
                val item = items[position]
                // Detach the old listener before setting the state, or a recycled view would
                // report its previous item as changed.
                holder.getCheckBox().setOnCheckedChangeListener(null)
                holder.getCheckBox().isChecked = item.isChecked == true
                holder.getLabel().text = item.itemName ?: ""
                holder.getCheckBox().setOnCheckedChangeListener { _, isChecked ->
                    item.isChecked = isChecked
                    resultReceiver?.send(4, bundleOf("choose_item" to item))
                }
                // Toggling the box here fires the listener set above, so a row tap also updates
                // the item and sends the result.
                holder.itemView.setOnClickListener {
                    holder.getCheckBox().apply {
                        isChecked = !isChecked
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(items: Array<CopyItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

}
