/*
 * Inflates the order state row with its parent's layout params without attaching it, caches four
 * child views, and offers two toggles between a loading progress bar and shown content.
 */
package app.log3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import com.valdanor.kuaituantuan.order.enums.OrderListType

class OrderStateViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(OrderLayoutIds.orderStateItem, parent, false)
) {
    val progressBar: ProgressBar = itemView.findViewById(OrderViewIds.progressBar)
    val contentView: View = itemView.findViewById(OrderViewIds.contentView)
    val statusText: TextView = itemView.findViewById(OrderViewIds.statusText)
    val actionView: View = itemView.findViewById(OrderViewIds.actionView)
    /**
     * Always hides the action view, then shows either the status text or the progress bar;
     * contentView is left as it is.
     */
    fun showStatus(showStatus: Boolean) {
        actionView.visibility = View.GONE
        if (showStatus) {
            progressBar.visibility = View.GONE
            statusText.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.VISIBLE
            statusText.visibility = View.GONE
        }
    }

    /**
     * Shows either content or progress; the action view appears only for SALES lists, and in the
     * loading branch actionView and statusText keep their state.
     */
    fun updateState(showStatus: Boolean, type: OrderListType) {
        if (showStatus) {
            progressBar.visibility = View.GONE
            contentView.visibility = View.VISIBLE
            actionView.visibility = if (type == OrderListType.SALES) View.VISIBLE else View.GONE
        } else {
            progressBar.visibility = View.VISIBLE
            contentView.visibility = View.GONE
        }
    }
}
