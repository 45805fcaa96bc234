/*
 * RecyclerView adapter that shows the chosen strings, each row with a delete image. Taps are not
 * handled here. Each one is forwarded as code 7 with the row position to resultReceiver, and its
 * owner decides what to remove and then calls setData with the new list.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.content.Context
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.bundle.createBundle
import com.valdanor.kuaituantuan.user_center.LayoutRes2

class ChosenItemAdapter(private val context: Context) :
    RecyclerView.Adapter<ChosenItemViewHolder>() {
    var resultReceiver: ResultReceiver? = null

    private val items = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChosenItemViewHolder {
        val inflater = LayoutInflater.from(context)

        val view = inflater.inflate(
            LayoutRes2.chosenItem,
            parent,
            false
        )
        return ChosenItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChosenItemViewHolder, position: Int) {
        holder.bindData(items[position])
        // The position is captured at bind time; setData calls notifyDataSetChanged, so rows are
        // bound again after each change and the index keeps matching the list. With a null
        // receiver a tap does nothing.
        holder.deleteImage.setOnClickListener {
            resultReceiver?.send(
                7,
                createBundle(
                    "DELETE_CHOSEN_ITEM_POSITION" to position
                )
            )
        }
    }

    /**
     * Copies the input, so later changes to the caller's list do not reach the rows until the next
     * setData.
     */
    fun setData(items: List<String>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
