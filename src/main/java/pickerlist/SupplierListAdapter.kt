/*
 * Feeds a RecyclerView with supplier rows from the items list, which addAll fills (also from the
 * constructor) and removeItem shrinks, each change redrawing the whole list. Three optional
 * listeners are stored here and passed to every SupplierViewHolder on bind, so a listener set
 * later reaches a row only when that row is next bound.
 */
package pickerlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.purchase.MySupplierVolistItem
import com.valdanor.im.uikit.widget.holder.OnAnchorClickListener
import com.valdanor.im.uikit.widget.holder.OnClickListener

class SupplierListAdapter(
    volist: List<MySupplierVolistItem>?
): RecyclerView.Adapter<SupplierViewHolder>() {
    private val items = arrayListOf<MySupplierVolistItem>()
    private var clickListener: OnClickListener<MySupplierVolistItem>? = null
    private var extraClickListener: OnClickListener<MySupplierVolistItem>? = null
    private var anchorClickListener: OnAnchorClickListener<MySupplierVolistItem>? = null

    /**
     * With isReset false the new entries are appended after the current ones; a null list adds
     * nothing but still triggers a redraw.
     */
    fun addAll(list: List<MySupplierVolistItem>?, isReset: Boolean = false) {
        if (isReset) {
            items.clear()
        }

        items.addAll(list?: arrayListOf())
        notifyDataSetChanged()
    }

     fun removeItem(userNo: String){
            // Removes the entry equal to an item that only carries this user number
            items.remove( MySupplierVolistItem(user_no = userNo))
            notifyDataSetChanged()
    }
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupplierViewHolder {
        return SupplierViewHolder(LayoutInflater.from(parent.context).inflate(GroupBuyLayouts.supplier_list_item, parent,false))
    }

    /**
     * Listeners are reassigned on every bind, so a recycled holder drops the handlers of the row
     * it showed before.
     */
    override fun onBindViewHolder(holder: SupplierViewHolder, position: Int) {
        holder.bindData(getItem(position))
        holder.setOnClickListener(clickListener)
        holder.setExtraClickListener(extraClickListener)
        holder.setAnchorClickListener(anchorClickListener)
    }

    fun getItem(position: Int) = items[position]
    /**
     * Returns the adapter's own backing list, not a copy, typed as read-only.
     */
    fun getItems(): List<MySupplierVolistItem> = items

    fun setListener(listener: OnClickListener<MySupplierVolistItem>?) {
        clickListener = listener
    }

    fun setExtraListener(listener: OnClickListener<MySupplierVolistItem>?) {
        extraClickListener = listener
    }

    fun setAnchorClickListener(listener: OnAnchorClickListener<MySupplierVolistItem>?) {
        anchorClickListener = listener
    }

    /**
     * Runs after items is initialised, since it is declared below that property.
     */
    init {
        addAll(volist)
    }
}
