package hk

import android.view.ViewGroup
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder

/**
 * Tells a feeds list how to show its items: the view type of each item, the holder for a view
 * type (made for [item], the first item seen with that type) and how a holder shows an item.
 */
interface DataDelegate {
    fun getItemType(data: Any): Int

    fun createHolder(parent: ViewGroup, viewType: Int, item: Any): BaseRecyclerViewHolder

    fun bindHolder(holder: BaseRecyclerViewHolder, data: Any)
}
