/*
 * Holds the activity items for one page type and shows them with one trailing footer row. The
 * adapter therefore reports items.size + 1 rows, and position items.size is always the loading
 * row. Selection lives in each ActivityItem's isChecked flag: the helpers read, fill, clear or
 * filter by that flag or by activity_no, then notify the RecyclerView so rows rebind. The callback
 * set here is handed to every item holder on bind, and those holders send taps and menu choices
 * back through it as result codes.
 */
package activity.list.adapter

import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import com.xm.kuaituantuan.purchase.activity.ActivityPageType
import app.adapter.holder.LoadingViewHolder

private const val ITEM_TYPE_ITEM = 0
private const val ITEM_TYPE_BOTTOM = 1

class ActivityListAdapter(
    private val pageType: ActivityPageType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setCallback is called. Holders bound before then send nothing.
     */
    private var callback: ResultReceiver? = null

    private val items = mutableListOf<ActivityItem>()
    /**
     * Starts true. The footer holder receives !hasMore.
     */
    private var hasMore = true

    fun getCheckedItems(): List<ActivityItem> {
        return items.filter {
            it.isChecked
        }
    }

    /**
     * Items with a null activity_no are dropped, so this list can be shorter than
     * getCheckedItems().
     */
    fun getCheckedActivityNos(): List<String> {
        return getCheckedItems().mapNotNull {
            it.activityInfo.activity_no
        }
    }

    /**
     * Checks unchecked items in list order until the total reaches limit. For example, with limit
     * 5, 2 already checked and 10 items, the first 3 unchecked items get checked. A limit at or
     * below the checked count changes nothing, yet still refreshes every row.
     */
    fun selectUpTo(limit: Int) {
        val selectedCount = getCheckedItems().size
        var unlimitedItemSelectedCount = limit - selectedCount
        for (i in 0 until items.size) {
            if (unlimitedItemSelectedCount > 0 && !items[i].isChecked) {
                items[i].isChecked = true
                unlimitedItemSelectedCount--
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The result follows the adapter's order, not the argument's order. Duplicates in the argument
     * do not duplicate items.
     */
    fun getItemsByActivityNos(activityNoList: List<String>): List<ActivityItem> {
        return mutableListOf<ActivityItem>().apply {
            items.forEach { item ->
                if (activityNoList.contains(item.activityInfo.activity_no)) {
                    add(item)
                }
            }
        }
    }

    fun removeActivityNos(activityNoList: List<String>) {
        val remainItems = mutableListOf<ActivityItem>()
        items.forEach { item ->
            item.activityInfo.run {
                val shouldRemove = activityNoList.contains(activity_no)
                if (!shouldRemove) {
                    remainItems.add(item)
                }
            }
        }
        // Goes through setItems, so every row rebinds with its new position.
        setItems(remainItems)
    }

    fun clearSelection() {
        items.forEach {
            it.isChecked = false
        }
        notifyDataSetChanged()
    }

    fun setItemChecked(position: Int, checked: Boolean) {
        // Positions at or beyond items.size, which covers the footer row, are ignored.
        if (position < items.size) {
            items[position].isChecked = checked
            notifyItemChanged(position)
        }
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        // Rebinds only the footer row.
        notifyItemChanged(items.size)
    }

    fun setCallback(callback: ResultReceiver) {
        this.callback = callback
    }

    fun setItems(items: List<ActivityItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * The extra row is the footer.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (position < items.size) {
            ITEM_TYPE_ITEM
        } else {
            ITEM_TYPE_BOTTOM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            ITEM_TYPE_ITEM -> {
                val itemLayout = R.layout.activity_item_layout
                val view = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
                ActivityItemViewHolder(view)
            }
            else -> {
                LoadingViewHolder(parent)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ActivityItemViewHolder -> {
                val activityItem = items[position]
                holder.bindItem(pageType, activityItem, position, callback)
            }
            is LoadingViewHolder -> {
                holder.setLoading(!hasMore)
            }
        }
    }
}
