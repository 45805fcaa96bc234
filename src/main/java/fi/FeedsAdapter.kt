package fi

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.widget.list.BaseListAdapter
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemEventListener
import hk.AdapterBase
import hk.DataDelegate
import hk.ListAdapter

/**
 * List of plain data items whose rows come from [delegate]. The data calls may come from any
 * thread: the changes are applied on the main thread, in the order they were made.
 */
class FeedsAdapter(lifecycleOwner: LifecycleOwner, private val delegate: DataDelegate) :
    BaseListAdapter<BaseRecyclerViewHolder>(lifecycleOwner), ListAdapter, AdapterBase {

    private val items = ArrayList<Any>()

    /** The first item seen with each view type; its holder is made for it. */
    private val typeSamples = SparseArray<Any>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun runOnMain(task: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) task() else mainHandler.post(task)
    }

    override fun refreshData(data: List<Any>) {
        val copy = ArrayList(data)
        runOnMain {
            items.clear()
            items.addAll(copy)
            notifyDataSetChanged()
        }
    }

    override fun addData(data: List<Any>) {
        if (data.isEmpty()) return
        val copy = ArrayList(data)
        runOnMain {
            val start = items.size
            items.addAll(copy)
            notifyItemRangeInserted(start, copy.size)
        }
    }

    override fun removeData(item: Any) {
        runOnMain {
            val index = items.indexOf(item)
            if (index >= 0) {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    override fun replaceItem(oldItem: Any, newItem: Any) {
        runOnMain {
            val index = items.indexOf(oldItem)
            if (index >= 0) {
                items[index] = newItem
                notifyItemChanged(index)
            }
        }
    }

    /**
     * [listener] gets the events that rows send (holder, view, event id, row position, item).
     */
    fun setItemEventListener(listener: (BaseRecyclerViewHolder, View, Int, Int, Any?) -> Unit) {
        addListener(object : ItemEventListener {
            override fun onItemEvent(holder: BaseRecyclerViewHolder, view: View, eventType: Int, position: Int, data: Any?) {
                listener(holder, view, eventType, position, data)
            }

            override fun onItemChildEvent(holder: BaseRecyclerViewHolder, view: View, eventType: Int, position: Int, data: Any?) = Unit
        })
    }

    /**
     * Leaves [spacing] pixels above every row but the first.
     */
    fun setItemSpacing(spacing: Int) {
        itemSpacing = spacing
        getRecyclerView()?.invalidateItemDecorations()
    }

    private var itemSpacing = 0

    private val spacingDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = itemSpacing
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addItemDecoration(spacingDecoration)
        // In a grid every row takes the whole width: the items carry no span of their own.
        (recyclerView.layoutManager as? GridLayoutManager)?.let { grid ->
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = grid.spanCount
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeItemDecoration(spacingDecoration)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val type = delegate.getItemType(item)
        if (typeSamples.get(type) == null) {
            typeSamples.put(type, item)
        }
        return type
    }

    override fun createItemHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
        return delegate.createHolder(parent, viewType, typeSamples.get(viewType) ?: Any())
    }

    override fun bindItem(holder: BaseRecyclerViewHolder, position: Int) {
        delegate.bindHolder(holder, items[position])
    }
}
