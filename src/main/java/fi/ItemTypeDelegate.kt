package fi

import android.view.View
import android.view.ViewGroup
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindTable
import hk.DataDelegate

/**
 * Default delegate of a feeds list: one view type per item class (subclasses give fixed numbers
 * for the classes they know), holders made by the items themselves ([FeedsItem]) or by the binding
 * that ItemBindTable names for the item's class; an item of any other kind takes an empty row.
 */
open class ItemTypeDelegate : DataDelegate {

    override fun getItemType(data: Any): Int {
        synchronized(classTypes) {
            return classTypes.getOrPut(data.javaClass) { CLASS_TYPE_BASE + classTypes.size }
        }
    }

    override fun createHolder(parent: ViewGroup, viewType: Int, item: Any): BaseRecyclerViewHolder {
        return (item as? FeedsItem)?.createHolder(parent) ?: ItemBindTable.createHolder(parent, item) ?: EmptyRowHolder(View(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        })
    }

    override fun bindHolder(holder: BaseRecyclerViewHolder, data: Any) {
        (holder as? FeedsHolder)?.bind(data)
    }

    private class EmptyRowHolder(view: View) : BaseRecyclerViewHolder(view)

    companion object {
        /** Above the fixed view type numbers that lists give their items. */
        private const val CLASS_TYPE_BASE = 0x10000

        private val classTypes = HashMap<Class<*>, Int>()
    }
}
