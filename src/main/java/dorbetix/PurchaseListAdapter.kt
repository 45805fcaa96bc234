package dorbetix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.R
import com.xm.kuaituantuan.purchase.PurchaseListItem

/**
 * Purchase orders as order cards. The click listener gets the card's item (order detail), the
 * extra listener the item whose cancel the card confirmed.
 */
class PurchaseListAdapter(private val items: ArrayList<PurchaseListItem>) :
    RecyclerView.Adapter<PurchaseViewHolder>() {

    private var listener: ((PurchaseListItem) -> Unit)? = null
    private var extraListener: ((PurchaseListItem) -> Unit)? = null

    fun setListener(listener: (PurchaseListItem) -> Unit) {
        this.listener = listener
    }

    fun setExtraListener(listener: (PurchaseListItem) -> Unit) {
        this.extraListener = listener
    }

    /** Appends a further page. */
    fun addAll(list: List<PurchaseListItem>?) {
        if (list.isNullOrEmpty()) return
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Replaces the list with the first page. */
    fun setData(list: List<PurchaseListItem>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean = items.isEmpty()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.top_purchase_item, parent, false)
        return PurchaseViewHolder(view).apply {
            setOnClickListener { item -> listener?.invoke(item) }
            setExtraClickListener { item -> extraListener?.invoke(item) }
        }
    }

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        holder.bindData(items[position])
    }
}
