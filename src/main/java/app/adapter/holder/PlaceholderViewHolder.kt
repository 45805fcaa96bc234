package app.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.IdRes2

/**
 * PlaceholderViewHolder：占位 ViewHolder。
 */
class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** view：占位视图。 */
    val view = itemView.findViewById<View>(IdRes2.placeholder_view)
}
