package fi

import android.view.View
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder

/**
 * Holder of a feeds list row; [bind] shows one item.
 */
abstract class FeedsHolder(view: View) : BaseRecyclerViewHolder(view) {
    abstract fun bind(data: Any)
}
