/*
 * Caches the four views of one content item, each looked up once when the holder is built from an
 * already inflated item view, so binding code can reuse them without repeated lookups.
 */
package app.adapter.holder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.IdRes2

/**
 * ContentViewHolder：内容项 ViewHolder，缓存内容项的常用视图引用。
 */
class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val container = itemView.findViewById<View>(IdRes2.content_container)
    val icon = itemView.findViewById<ImageView>(IdRes2.content_icon)
    val title = itemView.findViewById<TextView>(IdRes2.content_title)
    val actionButton = itemView.findViewById<Button>(IdRes2.content_action_button)
}
