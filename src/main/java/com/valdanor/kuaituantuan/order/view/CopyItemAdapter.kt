/*
 * Shows a list of CopyItem entries as rows of check boxes with text. Tapping a row flips its check
 * box, and the check box listener writes the new state into the item and sends the item with code
 * 11 to the ResultReceiver, if one is set. setItems replaces the whole list and redraws every row.
 */
package com.valdanor.kuaituantuan.order.view

import android.content.Context
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.order.OrderLayoutIds

class CopyItemAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var resultReceiver: ResultReceiver? = null
    private val items = mutableListOf<CopyItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(OrderLayoutIds.copyInfoItem, parent, false)

        return CheckBoxViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CheckBoxViewHolder) {
            return
        }
        val item = items[position]
        // The listener is cleared before isChecked is set, because a recycled holder still carries
        // the listener of its previous item; without this, rebinding would write to that old item
        // and send a stray code 11.
        holder.getCheckBox().setOnCheckedChangeListener(null)
        // A null isChecked shows as unchecked, and a null itemName as empty text.
        holder.getCheckBox().isChecked = item.isChecked ?: false
        holder.getTextView().text = item.itemName ?: ""
        holder.getCheckBox().setOnCheckedChangeListener { buttonView, isChecked ->
            onItemCheckedChanged(item, buttonView, isChecked)
        }
        holder.itemView.setOnClickListener {
           onItemClick(holder, it)
        }
    }

    private fun onItemCheckedChanged(item: CopyItem, buttonView: CompoundButton, isChecked: Boolean) {
        item.isChecked = isChecked
        resultReceiver?.send(11, bundleOf("choose_item" to item))
    }

    /**
     * Toggling the check box here fires the listener set in onBindViewHolder, so a row tap and a
     * box tap take the same path to onItemCheckedChanged.
     */
    private fun onItemClick(
        holder: RecyclerView.ViewHolder,
        it: View
    ) {
        (holder as CheckBoxViewHolder).getCheckBox().isChecked = !holder.getCheckBox().isChecked
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(items: Array<CopyItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setResultReceiver(resultReceiver: ResultReceiver?) {
        this.resultReceiver = resultReceiver
    }


}
