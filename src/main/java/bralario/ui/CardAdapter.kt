/*
 * Feeds a RecyclerView from an in-memory list of BralaRioItem: setCardItems replaces the whole
 * list and redraws, then each row is created for the parent and bound by position.
 */
package bralario.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.pinduoduo.tiny.share.ui.view.BralaRioItem

class CardAdapter : RecyclerView.Adapter<CardItemViewHolder>() {

    val cardItems: MutableList<BralaRioItem> = arrayListOf()

    override fun onBindViewHolder(holder: CardItemViewHolder, position: Int) {
        val item = cardItems[position]
        holder.bindItem(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardItemViewHolder {
        return CardItemViewHolder(parent)
    }

    /**
     * Copies into the adapter's own list, so later changes to the argument are not shown.
     */
    fun setCardItems(cardItems: List<BralaRioItem>) {
        this.cardItems.clear()
        this.cardItems.addAll(cardItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return cardItems.size
    }

}
