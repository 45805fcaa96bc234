/*
 * Adapts a list of ActivityItem to a RecyclerView, inflating activity_info_item rows into
 * ActivityItemViewHolder. Items are copied into the adapter's own ArrayList. The three listener
 * fields are handed to the holder on every bind, so a listener set later reaches only rows bound
 * afterwards.
 */
package activity.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.valdanor.im.uikit.widget.holder.OnAnchorClickListener
import com.valdanor.im.uikit.widget.holder.OnClickListener

class ActivityListAdapter(itemList: List<ActivityItem>?) : RecyclerView.Adapter<ActivityItemViewHolder>() {

    var items: ArrayList<ActivityItem> = ArrayList()
    var clickListener: OnClickListener<ActivityItem>? = null
    var extraClickListener: OnClickListener<ActivityItem>? = null
    var anchorClickListener: OnAnchorClickListener<ActivityItem>? = null

    init {
        addAll(itemList)
    }

    /**
     * Replaces rather than appends: the list is cleared first, a null argument leaves it empty,
     * and every row is refreshed.
     */
    fun addAll(list: List<ActivityItem>?) {
        items.clear()
        if (list == null) {
            items.addAll(ArrayList())
        } else {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ActivityItemViewHolder, position: Int) {
        holder.bindData(getItem(position))
        holder.setOnClickListener(clickListener)
        holder.setExtraClickListener(extraClickListener)
        holder.setAnchorClickListener(anchorClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(GroupBuyLayouts.activity_info_item, parent, false)
        return ActivityItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Positions outside 0 until items.size throw IndexOutOfBoundsException.
     */
    fun getItem(position: Int): ActivityItem {
        return items[position]
    }

}
