/*
 * Shows a list of search modes, each as a name, its keyword and a check mark, and reports taps by
 * position to one optional listener. setItems replaces the whole list and redraws every row. The
 * adapter never changes the checked flags itself, so moving the check means updating the
 * SearchFilter flags and passing the list in again.
 */
package com.valdanor.kuaituantuan.order.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.valdanor.kuaituantuan.order.R

import order.model.SearchFilter

class SearchModeAdapter : RecyclerView.Adapter<ViewHolder>() {

    private var items: List<SearchFilter> = emptyList()

    private var onItemClickListener: ((position: Int) -> Unit)? = null

    fun setItems(value: List<SearchFilter>) {
        items = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_search_mode, parent, false)
        return SearchModeViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is SearchModeViewHolder) {
            val searchItem = items[position]
            holder.bind(searchItem, position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getOnItemClickListener() = onItemClickListener

    fun setOnItemClickListener(listener: ((position: Int) -> Unit)?) {
        onItemClickListener = listener
    }

    inner class SearchModeViewHolder(private val root: View) : ViewHolder(root) {

        private val searchModeItem =
            root.findViewById<RelativeLayout>(R.id.search_mode_item)

        private val nameText = root.findViewById<TextView>(R.id.search_mode_name)

        private val keywordText = root.findViewById<TextView>(R.id.search_mode_keyword)

        private val checkedImage = root.findViewById<ImageView>(R.id.search_mode_checked_img)

        init {
            searchModeItem.setOnClickListener {
                // Reads this holder's own position field, which bind sets, not the adapter
                // position. The lambda runs only at tap time, after that field has been
                // initialized and bound, so a listener set after binding is still used.
                onItemClickListener?.invoke(position)
            }
        }

        private var position = 0

        fun bind(searchModeEntity: SearchFilter, position: Int) {
            nameText.text = "${searchModeEntity.modeName}:"
            keywordText.text = searchModeEntity.keyword
            this.position = position
            if(searchModeEntity.checked) {
                checkedImage.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so checked and
                // unchecked rows have the same layout.
                checkedImage.visibility = View.INVISIBLE
            }
        }
    }
}
