/*
 * Inflates the loading row and switches between its progress bar and message text. The layout is
 * inflated with attachToRoot false because RecyclerView attaches item views itself. Child views
 * are found once when the holder is created, so setLoading only changes visibility.
 */
package app.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.IdRes2
import com.valdanor.kuaituantuan.baseview.LayoutRes2

/**
 * LoadingViewHolder：Loading ViewHolder。
 *
 * 从指定 parent 填充 loading 布局，并缓存其中的常用子视图引用。
 */
class LoadingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(LayoutRes2.item_loading, parent, false)
) {

    /** progressBar：加载进度。 */
    val progressBar = itemView.findViewById<ProgressBar>(IdRes2.loading_progress)

    val emptyView = itemView.findViewById<View>(IdRes2.loading_empty_view)

    /** messageView：提示文案。 */
    val messageView = itemView.findViewById<TextView>(IdRes2.loading_message)

    /** contentView：在 setLoading 中被隐藏的视图。 */
    val contentView = itemView.findViewById<View>(IdRes2.loading_content)

    /** 隐藏 contentView；isLoading 为 true 时显示文案并隐藏进度条，否则相反。 */
    fun setLoading(isLoading: Boolean) {
        // This runs on every call, whatever flag is passed, and nothing in this class makes
        // contentView visible again.
        contentView.setVisibility(View.GONE)
        if (isLoading) {
            progressBar.setVisibility(View.GONE)
            messageView.setVisibility(View.VISIBLE)
        } else {
            progressBar.setVisibility(View.VISIBLE)
            messageView.setVisibility(View.GONE)
        }
    }
}
