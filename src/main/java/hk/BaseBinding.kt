package hk

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import fi.FeedsHolder

/**
 * Shows list items of type [T] in the row views [H] of their layout (the bindings marked
 * @ItemBindClass; ItemBindTable names them for their items).
 */
abstract class BaseBinding<H : ViewBinding, T> {

    abstract fun bindData(binding: H, item: T)

    /** Called each time a row of this binding attaches to its list. */
    open fun onViewAttached(holder: BaseRecyclerViewHolder?, typeData: T?) = Unit

    /** A holder that shows the items of this binding in [views]. */
    fun createHolder(views: H): FeedsHolder = object : FeedsHolder(views.root) {
        private var item: T? = null

        @Suppress("UNCHECKED_CAST")
        override fun bind(data: Any) {
            item = data as T
            bindData(views, data)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            onViewAttached(this, item)
        }
    }
}
