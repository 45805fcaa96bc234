/*
 * Shows ParentItemOrderListItem rows from its own ArrayList: addAll replaces the contents and
 * appendItems extends them, each followed by a full notifyDataSetChanged.
 */
package app.order

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xm.kuaituantuan.purchase.ParentItemOrderListItem
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2
import java.util.ArrayList

class ParentOrderAdapter(items: List<ParentItemOrderListItem>?): RecyclerView.Adapter<ParentOrderViewHolder>() {

    /**
     * Elements are copied in from the lists passed in, so later changes to the caller's list do
     * not reach the adapter.
     */
    val items = ArrayList<ParentItemOrderListItem>()

    var extraClickListener: OnClickListener<ParentItemOrderListItem>? = null

    init {
        addAll(items)
    }

    fun addAll(data: List<ParentItemOrderListItem>?){
        items.clear()
        // A null list clears the adapter, leaving it empty.
        items.addAll(data ?: arrayListOf())
        notifyDataSetChanged()
    }

    fun appendItems(data: List<ParentItemOrderListItem>?){
        // Empty or null input returns early, so no redraw is triggered.
        if(CollectionUtils2.isEmpty(data)){
            return
        }
        items.addAll(data ?: arrayListOf())
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ParentOrderViewHolder, position: Int) {
        // The listener is pushed on every bind, so one set later reaches holders only when they
        // are rebound.
        holder.setExtraClickListener(extraClickListener)
        holder.bindData(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentOrderViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.app_parent_order_item, parent, false)
        return ParentOrderViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItem(position: Int): ParentItemOrderListItem{
        return items[position]
    }

    fun isListEmpty(): Boolean{
        return items.isEmpty()
    }

    fun setExtraListener(listener: OnClickListener<ParentItemOrderListItem>?){
        this.extraClickListener = listener
    }
}
