/*
 * Lists activity items, each with an editable participate number, plus one trailing footer row at
 * position items.size. Each item holder gets the shared callback and its own position, and its
 * text watcher reports edits as result code 3. The stored number changes only through
 * updateParticipateNo, which rebinds just that row.
 */
package activity.list.adapter

import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.purchase.activity.ActivityItem
import app.adapter.holder.LoadingViewHolder

class ParticipateNoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ActivityItem>()
    private var hasMore = true
    private var callback: ResultReceiver? = null

    /**
     * Returns the backing list itself, so later setItems or updateParticipateNo changes show
     * through it.
     */
    fun getItems(): List<ActivityItem> {
        return items
    }

    fun setCallback(callback: ResultReceiver?) {
        this.callback = callback
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        notifyItemChanged(items.size)
    }

    /**
     * Out-of-range positions are ignored. Rebinding rewrites the input from startParticipateNo
     * while the holder's watcher is detached, so this update sends no code 3 back.
     */
    fun updateParticipateNo(position: Int, participateNo: Int?) {
        if (position < items.size) {
            items[position].startParticipateNo = participateNo
            notifyItemChanged(position)
        }
    }

    fun setItems(data: List<ActivityItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // 0 is an item row and 1 is the footer.
        return if (position < items.size) 0 else 1
    }

    override fun getItemCount(): Int = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            0 -> {
                val itemLayout = R.layout.participate_no_item_layout
                val view = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
                ParticipateNoViewHolder(view)
            }
            else -> LoadingViewHolder(parent)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ParticipateNoViewHolder -> {
                val item = items[position]
                holder.bindItem(item, position, callback)
            }
            is LoadingViewHolder -> {
                holder.setLoading(!hasMore)
            }
        }
    }
}
