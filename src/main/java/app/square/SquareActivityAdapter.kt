/*
 * Shows square activities in a RecyclerView, backed by a mutable list that callers replace or edit
 * directly.
 */
package app.square

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.groupbuy.detail.SquareActivityViewHolder
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.data.service.KttSquareActivityInfo

class SquareActivityAdapter :
    RecyclerView.Adapter<SquareActivityViewHolder>() {

    /**
     * Read only when a holder is created, so changing it afterwards does not affect holders that
     * already exist.
     */
    var itemClickListener : OnClickListener<KttSquareActivityInfo>? = null
    var extraClickListener : OnClickListener<KttSquareActivityInfo>? = null

    @JvmField
    var items : ArrayList<KttSquareActivityInfo> = ArrayList()

    override fun onBindViewHolder(holder : SquareActivityViewHolder, position : Int) {
        val info = getItem(position)
        holder.bindData(info)
    }

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : SquareActivityViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.app_square_activity_item, parent, false)
        val viewHolder = SquareActivityViewHolder(itemView)
        viewHolder.setOnClickListener(itemClickListener)
        viewHolder.setExtraClickListener(extraClickListener)
        return viewHolder
    }

    override fun getItemCount() : Int {
        return items.size
    }

    /**
     * Throws IndexOutOfBoundsException when the position falls outside items.
     */
    fun getItem(position: Int): KttSquareActivityInfo {
        return items[position]
    }
}
