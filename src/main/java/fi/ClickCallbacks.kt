package fi

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder

/**
 * Click listeners for the views of a list row that hand the tap on with the row's holder.
 */
object ClickCallbacks {
    @JvmStatic
    fun create(action: (BaseRecyclerViewHolder, View) -> Unit): View.OnClickListener = View.OnClickListener { view ->
        var parent = view.parent
        while (parent != null && parent !is RecyclerView) {
            parent = parent.parent
        }
        val holder = (parent as? RecyclerView)?.findContainingViewHolder(view) as? BaseRecyclerViewHolder
        if (holder != null) {
            action(holder, view)
        }
    }
}
