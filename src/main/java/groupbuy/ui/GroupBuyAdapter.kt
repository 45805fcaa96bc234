/*
 * Shows GroupBuyItem rows whose membership is kept in a set: adding or removing an item updates
 * the set, then refills the displayed list sorted by ascending sort value and redraws every row.
 * The constructor's list is the same object the adapter clears and refills, so the caller sees
 * these changes. Every created holder gets the one shared click listener.
 */
package groupbuy.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.user_center.LayoutRes2
import com.valdanor.kuaituantuan.user_center.group_buy.GroupBuyItem

class GroupBuyAdapter(
    val items: ArrayList<GroupBuyItem>,
    val clickListener: OnClickListener<GroupBuyItem>

) : RecyclerView.Adapter<BaseViewHolder<GroupBuyItem>>() {

    /**
     * Membership uses equals and hashCode; duplicates in the initial list collapse here but stay
     * in items until the first rebuild.
     */
    val selectedItems = HashSet<GroupBuyItem>()

    init {
        selectedItems.addAll(items)
    }

    // Rebuilds the displayed list from the selected set, ordered by sort value.
    fun addItem(item: GroupBuyItem, shouldNotify: Boolean = false) {
        // Already present: the list is left as is, but shouldNotify can still force a redraw.
        if(selectedItems.contains(item)) {
            if(shouldNotify) {
                notifyDataSetChanged()
            }
            return
        }
        selectedItems.add(item)
        items.clear()
        items.addAll(selectedItems.sortedWith(ItemSortComparator()))
        notifyDataSetChanged()
    }

    fun removeItem(item: GroupBuyItem) {
        if(!selectedItems.contains(item)) {
            return
        }
        selectedItems.remove(item)
        items.clear()
        // Both comparators order by sort ascending; items with equal sort values come out in
        // HashSet iteration order, which is not fixed.
        items.addAll(selectedItems.sortedWith(ItemSortComparatorAlt()))
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<GroupBuyItem>, position: Int) {
        holder.bindData(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<GroupBuyItem> {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutRes2.groupBuyItem, parent, false)
        val holder = GroupBuyViewHolder(itemView)
        holder.setOnClickListener(clickListener)
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ItemSortComparator : Comparator<GroupBuyItem> {
        override fun compare(o1: GroupBuyItem, o2: GroupBuyItem): Int {
            return Integer.compare(o1.sort, o2.sort)
        }
    }

    class ItemSortComparatorAlt : Comparator<GroupBuyItem> {
        override fun compare(o1: GroupBuyItem, o2: GroupBuyItem): Int {
            return Integer.compare(o1.sort, o2.sort)
        }
    }
}
